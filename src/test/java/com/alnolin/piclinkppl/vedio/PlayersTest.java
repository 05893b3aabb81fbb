package com.alnolin.piclinkppl.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The video and music pages, opened as the detail page opens them. Robolectric's media player and
 * video view stand in for the phone's: the tests give them the media's details and say when the
 * media is prepared or has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends AppTest {
	static final String DATA = "http://api.photo-search.example/data/";

	private ActivityController<VideoActivity> video(String url) {
		return Robolectric.buildActivity(VideoActivity.class,
				new Intent(context, VideoActivity.class).putExtra("VIDEO_URL", url)).setup();
	}

	private static ShadowVideoView screen(VideoActivity page) {
		return shadowOf((VideoView) page.findViewById(R.id.videoviewforad));
	}

	/** A ten-second song at the given address, started as the detail page starts it. */
	private ActivityController<MusicActivity> music(String url) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
		return Robolectric.buildActivity(MusicActivity.class,
				new Intent(context, MusicActivity.class).putExtra("MUSIC_PLAYER", url)).setup();
	}

	private static int background(MusicActivity page) {
		return shadowOf(page.pauseButton.getBackground()).getCreatedFromResId();
	}

	/** Lets the song play on for the given time while the player's progress timer runs. */
	private static void play(long millis) throws Exception {
		idle(millis);
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void videoBuffersThenPlaysWithItsController() {
		VideoActivity page = video(DATA + "trailer.mp4").get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("正在缓冲，请稍后...", shadowOf((ProgressDialog) loading).getMessage().toString());
		assertEquals(DATA + "trailer.mp4", screen(page).getVideoURIString());
		assertEquals(ShadowVideoView.START, screen(page).getCurrentVideoState());
		screen(page).getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());
	}

	@Test
	public void videoKeepsItsPlaceOverPauseAndResume() {
		ActivityController<VideoActivity> controller = video(DATA + "trailer.mp4");
		VideoView view = controller.get().videoView;
		screen(controller.get()).getOnPreparedListener().onPrepared(null);
		view.seekTo(4000);
		controller.pause();
		assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
		assertTrue(controller.get().loadingDialog.isShowing());
		view.seekTo(0); // a stopped player is back at the start
		controller.resume();
		assertEquals(4000, view.getCurrentPosition());
	}

	@Test
	public void videoEndClosesThePage() {
		VideoActivity page = video(DATA + "trailer.mp4").get();
		screen(page).getOnCompletionListener().onCompletion(null);
		assertTrue(page.isFinishing());
		assertFalse(page.loadingDialog.isShowing());
	}

	@Test
	public void musicWaitsThenPlaysShowsItsTimeTogglesAndStopsOnBack() throws Exception {
		ActivityController<MusicActivity> controller = music(DATA + "song.mp3");
		MusicActivity page = controller.get();
		assertEquals(R.drawable.musicplayerwait_bg, background(page));
		idle(100);
		MediaPlayer player = MusicActivity.audioPlayer.mediaPlayer;
		assertTrue(player.isPlaying());
		play(1500);
		assertEquals(10, page.progressBar.getProgress()); // whole seconds of ten
		assertEquals(R.drawable.musicplayerpause_btn, background(page));
		assertEquals("00:01", ((TextView) page.findViewById(R.id.music_time_position_view)).getText().toString());
		assertEquals("00:10", ((TextView) page.findViewById(R.id.music_duration_position_view)).getText().toString());

		page.pauseButton.performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.musicplayeron_btn, background(page));
		page.pauseButton.performClick();
		assertTrue(player.isPlaying());

		page.onBackPressed();
		assertTrue(page.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void musicThatCannotLoadSaysSo() throws Exception {
		String missing = DATA + "missing.mp3";
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new java.io.IOException("no such file"));
		ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class,
				new Intent(context, MusicActivity.class).putExtra("MUSIC_PLAYER", missing)).setup();
		idle(100);
		assertEquals("音频文件路径错误", lastToast());
		assertFalse(controller.get().urlLoaded);
		controller.destroy();

		// a song that never finishes buffering keeps the page free, then fails
		String stalled = DATA + "stalled.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stalled), new ShadowMediaPlayer.MediaInfo(10000, -1));
		controller = Robolectric.buildActivity(MusicActivity.class,
				new Intent(context, MusicActivity.class).putExtra("MUSIC_PLAYER", stalled)).setup();
		idle(100);
		MediaPlayer player = MusicActivity.audioPlayer.mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("音频加载失败，请检查网络状态", lastToast());
		controller.destroy();
	}

	@Test
	public void draggingTheSeekBarMovesTheSong() throws Exception {
		ActivityController<MusicActivity> controller = music(DATA + "song.mp3");
		MusicActivity page = controller.get();
		idle(100);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(page.progressBar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(page.progressBar);
		page.progressBar.setProgress(60);
		seek.onStopTrackingTouch(page.progressBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6000, MusicActivity.audioPlayer.mediaPlayer.getCurrentPosition());
		assertTrue(MusicActivity.audioPlayer.mediaPlayer.isPlaying());
		controller.destroy();
	}

	@Test
	public void bothPlayersPreferTheirDownloadedCopy() throws Exception {
		File folder = new File("/sdcard/PicLink/funnytemp");
		boolean made = !new File("/sdcard").exists();
		folder.mkdirs();
		File song = new File(folder, "song_piclink.mp3");
		File clip = new File(folder, "trailer_piclink.mp4");
		try {
			Files.copy(Paths.get("stubs/server/data/song.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.copy(Paths.get("stubs/server/data/trailer.mp4"), clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1070, 0));
			ActivityController<MusicActivity> music = music(DATA + "song_piclink.mp3");
			idle(100);
			assertEquals(song.getPath(), music.get().musicPath);
			assertTrue(MusicActivity.audioPlayer.mediaPlayer.isPlaying());
			music.destroy();
			assertEquals(clip.getPath(), screen(video(DATA + "trailer_piclink.mp4").get()).getVideoURIString());
			assertEquals(DATA + "other_piclink.mp4", screen(video(DATA + "other_piclink.mp4").get()).getVideoURIString());
		} finally {
			song.delete();
			clip.delete();
			if (made) {
				folder.delete();
				folder.getParentFile().delete();
				new File("/sdcard").delete();
			}
		}
	}
}
