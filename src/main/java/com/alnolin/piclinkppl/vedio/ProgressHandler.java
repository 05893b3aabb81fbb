/*
 * Runs on the thread that created the AudioPlayer. It moves the seek bar to the player's current
 * position each time ProgressTask posts a message.
 */
package com.alnolin.piclinkppl.vedio;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
		final AudioPlayer player;
		
		int currentSeconds = 0;
		int durationSeconds = 0;
		
		ProgressHandler(AudioPlayer player){
			this.player = player;
		}
		
		@Override
		public void handleMessage(Message msg) {
			currentSeconds = player.mediaPlayer.getCurrentPosition()/1000;
			durationSeconds = player.mediaPlayer.getDuration()/1000;
			
			if (durationSeconds > 0) {
				// Whole seconds are scaled to bar units. For example, 30 s of 120 s on a max of
				// 100 gives 25. A zero duration is skipped so there is no division by zero.
				long pos = player.seekBar.getMax()
				* currentSeconds/durationSeconds;
				player.seekBar.setProgress((int) pos);
			}
		}
	}
