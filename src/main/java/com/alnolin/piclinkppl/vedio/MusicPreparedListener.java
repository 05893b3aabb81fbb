/*
 * Called once the source finishes preparing. It stops the wait animation, starts playback through
 * the shared player, and records the playing state so that pause clicks take effect.
 */
package com.alnolin.piclinkppl.vedio;

import android.media.MediaPlayer;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

	final MusicHandler handler;
	
	MusicPreparedListener(MusicHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		handler.activity.rotateAnimation.cancel();
		MusicActivity.audioPlayer.play();

		handler.activity.playState = MusicActivity.PLAYING_STATE;
	}

}
