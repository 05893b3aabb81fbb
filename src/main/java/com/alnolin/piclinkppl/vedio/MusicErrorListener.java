package com.alnolin.piclinkppl.vedio;

import android.media.MediaPlayer;
import android.widget.Toast;

/** A song that fails while it loads stops the waiting picture and says so. */
class MusicErrorListener implements MediaPlayer.OnErrorListener {

	final MusicHandler handler;

	MusicErrorListener(MusicHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Stops the spinning waiting picture on the page.
		handler.activity.rotateAnimation.cancel();
		Toast.makeText(handler.activity.getApplicationContext(), "音频加载失败，请检查网络状态",
				Toast.LENGTH_SHORT).show();
		// Returning true marks the error as handled, so MediaPlayer does not also call its
		// completion listener.
		return true;
	}
}
