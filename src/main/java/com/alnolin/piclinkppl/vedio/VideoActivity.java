/*
 * Full-screen video screen that plays the VIDEO_URL extra in a VideoView with standard media
 * controls. A buffering dialog is shown at creation and again on pause, and VideoPreparedListener
 * dismisses it once the video is ready. Reaching the end closes the screen. Pausing saves the
 * playback position so that resuming can seek back to it.
 */
package com.alnolin.piclinkppl.vedio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;

import java.io.File;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	VideoView videoView;

	ProgressDialog loadingDialog;
	private Uri videoUri;
	/**
	 * Position in milliseconds saved by onPause; -1 means there is nothing to restore.
	 */
	private int resumePosition = -1;
	private MediaController mediaController;

	/**
	 * VideoHandler closes the screen on message 11 and only logs message 22.
	 */
	private final Handler handler = new VideoHandler(this);

	@Override
	public void finish() {
		// Dismisses the dialog and stops playback before the activity ends, so neither outlives
		// it.
		loadingDialog.dismiss();
		videoView.stopPlayback();
		super.finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.debugLog("devtag", "onCompletion");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		DebugLog.debugLog("devtag", "onCreate");
		setContentView(R.layout.video);

		// With setCancelable(true), Back closes the buffering dialog without closing the screen.
		loadingDialog = ProgressDialog.show(VideoActivity.this, "", "正在缓冲，请稍后...");

		loadingDialog.setCancelable(true);

		loadingDialog.show();

		videoView = (VideoView) findViewById(R.id.videoviewforad);

		mediaController = new MediaController(this);

		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		String showVideo = getIntent().getStringExtra("VIDEO_URL");

		// prefer an already downloaded local copy of the video
		if(showVideo != null && (showVideo.endsWith("_piclink.mp4")
				|| showVideo.endsWith("_piclink.3gp"))){
			// Maps the last URL segment into the local download folder, as the music screen does.
			// Only names ending in _piclink.mp4 or _piclink.3gp are checked.
			String localPath = "/sdcard/PicLink/funnytemp/"+showVideo.split("/")[showVideo.split("/").length-1];
			File localVideo = new File(localPath);
			if(localVideo.exists()){
				showVideo = localPath;
			}
			DebugLog.debugLog("devtag", "devtag-----VideoActivity--path---"+showVideo);
		}

		// Both remote URLs and the local path chosen above go through Uri.parse.
		videoUri = Uri.parse(showVideo);
		videoView.setVideoURI(videoUri);
		videoView.start();

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DebugLog.debugLog("devtag", "onError");
		// Returning false tells the VideoView the error was not handled here, so its own error
		// handling runs.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only once the video can pause. The key event is still passed on
		// to the default handler afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && videoView.canPause()) {
			loadingDialog.dismiss();
			videoView.destroyDrawingCache();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		DebugLog.debugLog("devtag", "onPause");
		loadingDialog.show();
		// The position is read before stopPlayback, which releases the underlying player.
		resumePosition = videoView.getCurrentPosition();
		videoView.stopPlayback();
		DebugLog.debugLog("VideoPlayer", "OnStop: mPositionWhenPaused = "
				+ resumePosition);
		DebugLog.debugLog("VideoPlayer", "OnStop: getDuration = "
				+ videoView.getDuration());
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		DebugLog.debugLog("devtag", "onResume");
		// Seeks to the saved position once and then clears it, so a later resume does not seek
		// again.
		if (resumePosition >= 0) {
			videoView.seekTo(resumePosition);
			resumePosition = -1;
		}
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onStart() {
		DebugLog.debugLog("devtag", "onStart");
		super.onStart();
	}

}
