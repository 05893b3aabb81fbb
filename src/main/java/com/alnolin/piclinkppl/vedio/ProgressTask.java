package com.alnolin.piclinkppl.vedio;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only reads state and posts to progressHandler. The seek bar
 * changes on the handler's thread.
 */
class ProgressTask extends TimerTask {

	final AudioPlayer player;
	
	ProgressTask(AudioPlayer player){
		this.player = player;
	}
	
	@Override
	public void run() {
		// only refresh the progress while playing and the user isn't dragging the bar
		if (player.mediaPlayer != null && player.running) {
			if (player.mediaPlayer != null&& player.mediaPlayer.isPlaying() && !player.seekBar.isPressed()) {
				player.progressHandler.sendEmptyMessage(0);
			}
		}
	}
}
