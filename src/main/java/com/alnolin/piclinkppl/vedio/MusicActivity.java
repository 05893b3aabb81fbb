/*
 * Full-screen music player screen for the audio path passed in the MUSIC_PLAYER extra. onCreate
 * wires the buttons and seek bar to the listener classes, shows a spinning wait icon on the pause
 * button, and posts message 123. MusicHandler then builds the shared static AudioPlayer and starts
 * loading. The listeners read and write playState, urlLoaded and the views directly, so these
 * activity fields are shared state. playState becomes playing from the prepared listener and then
 * toggles with pause clicks.
 */
package com.alnolin.piclinkppl.vedio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.update.UpdateManager;

import java.io.File;

public class MusicActivity extends Activity {

	/**
	 * Static, so one player is shared across instances of this screen. A new screen releases any
	 * earlier player in onCreate before MusicHandler creates its own.
	 */
	static AudioPlayer audioPlayer;
	boolean urlLoaded = false;
	String musicPath;

	Button playButton;
	Button pauseButton;
	Button stopButton;

	SeekBar progressBar;
	TextView timePositionView;
	TextView durationView;
	TextView durationTimeView;

	Animation rotateAnimation;

	/**
	 * Stays IDLE until the source is prepared; pause clicks have no effect while idle.
	 */
	int playState = IDLE_STATE;
	static final int IDLE_STATE = 0;
	static final int PLAYING_STATE = 1;
	static final int PAUSE_STATE = 2;

	/**
	 * Must match the case value 123 in MusicHandler, which builds the player when this message
	 * arrives.
	 */
	private final int progressMessageId = 123;

	private MusicClickListener clickListener;

	public Handler handler = new MusicHandler(this);

	/**
	 * Formats whole seconds as mm:ss. For example, 125 gives 2 min 5 s, shown as "02:05". Minutes
	 * above 99 simply print more digits.
	 */
	final String formatTime(int seconds) {
		int mins = seconds / 60;
		int secs = seconds % 60;

		return (mins > 9 ? mins : "0" + mins) + ":"
				+ (secs > 9 ? secs : "0" + secs);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.musicplayer);

		musicPath = getIntent().getStringExtra("MUSIC_PLAYER");

		// prefer an already downloaded local copy of the track
		if (musicPath != null && musicPath.endsWith("_piclink.mp3")){
			// The last path segment names the local file. For example, a URL ending in
			// /abc_piclink.mp3 maps to /sdcard/PicLink/funnytemp/abc_piclink.mp3. If that file is
			// missing, the original path is kept.
			String localPath = "/sdcard/PicLink/funnytemp/"+musicPath.split("/")[musicPath.split("/").length-1];
			File localMp3 = new File(localPath);
			if(localMp3.exists()){
				musicPath = localPath;
			}
			DebugLog.debugLog("devtag", "devtag-----musicAcitivty---url---"+musicPath);
		}

		clickListener = new MusicClickListener(this);

		playButton = (Button) findViewById(R.id.btnPlayUrl);
		playButton.setOnClickListener(clickListener);
		// Play and stop stay hidden because playback starts by itself once the source is prepared.
		playButton.setVisibility(View.GONE);

		pauseButton = (Button) findViewById(R.id.btnPause);
		pauseButton.setOnClickListener(clickListener);

		stopButton = (Button) findViewById(R.id.btnStop);
		stopButton.setOnClickListener(clickListener);
		stopButton.setVisibility(View.GONE);

		timePositionView = (TextView) findViewById(R.id.music_time_position_view);
		durationView = (TextView) findViewById(R.id.music_duration_position_view);
		durationTimeView = (TextView) findViewById(R.id.music_duration_position_time_view);

		// Until playback begins, the pause button shows a rotating wait image. The prepared
		// listener and the seek listener cancel it.
		pauseButton.setBackgroundResource(R.drawable.musicplayerwait_bg);
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_shun_musicwait);
		pauseButton.setAnimation(rotateAnimation);
		rotateAnimation.start();

		progressBar = (SeekBar) findViewById(R.id.skbProgress);
		progressBar.setOnSeekBarChangeListener(new MusicSeekListener(
				this));

		// Tears down a player left by an earlier screen so two never play at once. shutdown calls
		// release again, which does nothing because mediaPlayer is already null.
		if (audioPlayer != null){
			audioPlayer.release();
			audioPlayer.shutdown();
			audioPlayer = null;
		}

		// Player creation is deferred 100 ms through the handler so that it runs after onCreate
		// has returned.
		handler.sendEmptyMessageDelayed(progressMessageId, 100);
	}

	@Override
	protected void onDestroy() {
		// Removes a still-pending creation message first, so no player is built after the screen
		// is gone.
		handler.removeMessages(progressMessageId);
		if(audioPlayer != null){
			audioPlayer.shutdown();
			audioPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		UpdateManager.init(this);
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
