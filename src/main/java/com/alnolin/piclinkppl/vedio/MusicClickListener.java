/*
 * Handles the three player buttons by comparing the clicked view with the activity's button fields
 * and driving the shared static AudioPlayer.
 */
package com.alnolin.piclinkppl.vedio;

import android.view.View;

import com.alnolin.piclinkppl.R;

class MusicClickListener implements View.OnClickListener {
	final MusicActivity activity;

	MusicClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Toggles between playing and paused and swaps the button image to match. In the idle
		// state before preparation, clicks are ignored.
		if (v == activity.pauseButton) {
			if (activity.playState == MusicActivity.PLAYING_STATE) {
				MusicActivity.audioPlayer.pause();
				activity.playState = MusicActivity.PAUSE_STATE;
				activity.pauseButton
						.setBackgroundResource(R.drawable.musicplayeron_btn);

			} else if (activity.playState == MusicActivity.PAUSE_STATE) {
				MusicActivity.audioPlayer.play();
				activity.playState = MusicActivity.PLAYING_STATE;
				activity.pauseButton
						.setBackgroundResource(R.drawable.musicplayerpause_btn);
			}
		} else if (v == activity.playButton) {
			// The first click loads the source, which starts itself once prepared; later clicks
			// resume playback. A null path leaves urlLoaded false.
			if (!activity.urlLoaded) {
				if (activity.musicPath != null) {
					MusicActivity.audioPlayer.loadSource(activity.musicPath);
					activity.urlLoaded = true;
				}
			} else {
				MusicActivity.audioPlayer.play();
			}

		} else if (v == activity.stopButton) {
			// Stops and frees the MediaPlayer without changing playState or urlLoaded.
			MusicActivity.audioPlayer.release();
		}
	}

}
