package com.alnolin.piclinkppl.vedio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import com.alnolin.piclinkppl.DebugLog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one MediaPlayer bound to one SeekBar. A timer polls every 200 ms, and updates are posted
 * to the handler on the thread that built this object.
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	public MediaPlayer mediaPlayer;
	private Timer timer = new Timer();
	boolean running = true;

	TimerTask progressTask = new ProgressTask(this);

	Handler progressHandler = new ProgressHandler(this);

	SeekBar seekBar;

	public AudioPlayer(SeekBar seekBar) {
		this.seekBar = seekBar;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		// Polling starts at once, and ProgressTask skips ticks until playback runs. The timer
		// thread lives until shutdown().
		timer.schedule(progressTask, 0, 200);
	}

	public void play() {
		mediaPlayer.start();
	}

	/**
	 * Prepares the source off the caller's thread; the prepared listener starts it. False when the
	 * source can't be set.
	 */
	public boolean loadSource(String path) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void pause() {
		mediaPlayer.pause();
	}

	/**
	 * After the first call mediaPlayer is null, so later calls do nothing. play() and pause() must
	 * not follow it.
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void shutdown() {
		// Cleared before the timer is cancelled so a tick already running posts no update.
		running = false;
		timer.cancel();
		progressTask.cancel();
		release();
	}

	/**
	 * Called to update status in buffering a media stream received through
	 * progressive HTTP download.
	 * 
	 * @param mp
	 *            the MediaPlayer the update pertains to
	 * @param percent
	 *            the percentage (0-100) of the content that has been buffered
	 *            or played thus far
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(percent);
		// Only logged. With max 100, position 30000 ms and duration 120000 ms it gives 25. A zero
		// duration throws ArithmeticException here.
		int currentProgress = seekBar.getMax()
				* mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
		DebugLog.debugLog(currentProgress + "% play", percent + "% buffer");
	}

	/**
	 * Called when the end of a media source has been reached during playback.
	 * 
	 * @param mp
	 *            the MediaPlayer that reached the end of the file
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.debugLog("mediaPlayer", "onCompletion");
	}

	/**
	 * Called when the media file is ready for playback.
	 * 
	 * @param mp
	 *            the MediaPlayer that is ready for playback
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as preparation ends unless another prepared listener replaces
		// this one, as MusicHandler does.
		mp.start();
		DebugLog.debugLog("mediaPlayer", "onPrepared");
	}

}
