/*
 * Keeps the time labels in step with the seek bar and seeks when the user releases it. Each
 * progress change, whether from ProgressHandler or a drag, recomputes the target position in
 * milliseconds and the current time. The seek itself waits for onStopTrackingTouch.
 */
package com.alnolin.piclinkppl.vedio;

import android.widget.SeekBar;

import com.alnolin.piclinkppl.R;

class MusicSeekListener implements SeekBar.OnSeekBarChangeListener {
	int seekTarget;
	int currentSeconds;
	int durationSeconds;
	String currentTimeText;
	String durationText;

	final MusicActivity activity;

	MusicSeekListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps bar progress to milliseconds. For example, a duration of 200000 ms with progress 50
		// of max 100 gives 100000 ms.
		seekTarget = MusicActivity.audioPlayer.mediaPlayer.getDuration()
				* progress / seekBar.getMax();

		currentSeconds = MusicActivity.audioPlayer.mediaPlayer.getCurrentPosition() / 1000;
		// playback has just started: stop the waiting animation
		if (currentSeconds > 0 && currentSeconds < 3) {
			activity.rotateAnimation.cancel();
			activity.pauseButton.clearAnimation();
			activity.pauseButton
					.setBackgroundResource(R.drawable.musicplayerpause_btn);
		}
		currentTimeText = activity.formatTime(currentSeconds);
		// The duration is read once, on the first progress change, and then cached in
		// durationText.
		if (durationText == null) {
			durationSeconds = MusicActivity.audioPlayer.mediaPlayer.getDuration() / 1000;
			durationText = activity.formatTime(durationSeconds);
			activity.durationView.setText(durationText);
		}
		activity.timePositionView.setText(currentTimeText);
		// Both views show the current position; only durationView shows the track length.
		activity.durationTimeView.setText(currentTimeText);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Uses the target computed at the last progress change during the drag.
		MusicActivity.audioPlayer.mediaPlayer.seekTo(seekTarget);
		// A paused song stays paused at its new place.
		if (activity.playState != MusicActivity.PAUSE_STATE)
			MusicActivity.audioPlayer.play();
	}

}
