/*
 * Runs on the activity's thread when the delayed message 123 arrives and builds the player and its
 * listeners for MusicActivity.
 */
package com.alnolin.piclinkppl.vedio;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MusicHandler extends Handler {

	final MusicActivity activity;

	MusicHandler(MusicActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 123:
				// Replaces the prepared listener that AudioPlayer set with MusicPreparedListener,
				// and adds an error listener, before loading. This way, finishing preparation
				// updates the activity's state.
				activity.audioPlayer = new AudioPlayer(activity.progressBar);
				activity.audioPlayer.mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
				activity.audioPlayer.mediaPlayer.setOnErrorListener(new MusicErrorListener(this));
				// On success, urlLoaded is set so that a later play click resumes instead of
				// loading again. A null path, or a source that cannot be set, shows a short toast
				// instead.
				if (activity.musicPath != null && activity.audioPlayer.loadSource(activity.musicPath)) {
					activity.urlLoaded = true;
					break;
				} else {
					Toast toast = Toast.makeText(activity.getApplicationContext(),
							"音频文件路径错误", Toast.LENGTH_SHORT);
					toast.show();
				}
			break;
		default:
			break;
		}
	}
}
