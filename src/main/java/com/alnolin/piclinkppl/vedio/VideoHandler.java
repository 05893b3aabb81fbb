/*
 * Reacts to two message codes for VideoActivity. Code 11 clears the video view's drawing cache and
 * closes the screen, and code 22 only writes a log line; other codes are ignored.
 */
package com.alnolin.piclinkppl.vedio;

import android.os.Handler;
import android.os.Message;

import com.alnolin.piclinkppl.DebugLog;

class VideoHandler extends Handler {

	final VideoActivity activity;
	
	VideoHandler(VideoActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 11) {

			activity.videoView.destroyDrawingCache();
			activity.finish();
		}
		if(msg.what == 22){
			DebugLog.debugLog("devtag", "GET_VIDEO_SUCCESS");
		}
	}
}
