/*
 * Dismisses VideoActivity's buffering dialog once its video has prepared. Playback itself is left
 * to the VideoView, which was already told to start.
 */
package com.alnolin.piclinkppl.vedio;

import android.media.MediaPlayer;

import com.alnolin.piclinkppl.DebugLog;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final VideoActivity activity;
	
	VideoPreparedListener(VideoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		DebugLog.debugLog("devtag", "onPrepared");
		activity.loadingDialog.dismiss();
	}

}
