package com.alnolin.piclinkppl.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alnolin.piclinkppl.AccountPreferences;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: a clean account, the app's own started activities, waiting for work on
 * the app's worker threads, and pictures from the stand-in server's data.
 */
public abstract class AppTest {
	protected Context context;

	/**
	 * Runs before every test of each subclass, so no test inherits an account a previous test
	 * logged in or saved.
	 */
	@Before
	public void cleanAccount() {
		context = RuntimeEnvironment.getApplication();
		new AccountPreferences(context).logout(context);
	}

	/** Runs the main looper until the condition holds, while the workers run on their threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A condition that never holds fails the test after 20 seconds instead of hanging the run.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Robolectric's main looper runs posted work only when idled, so results that worker
			// threads post back to the UI are handled here; the sleep gives those threads real
			// time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Runs whatever was posted between the last poll and the condition turning true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the main looper's clock by the given time and runs what falls due, such as delayed
	 * posts.
	 */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last, as the phone would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent means nothing was started; it is checked first so the message names it
		// instead of failing on getComponent().
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
		}
		return start(type, intent);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A left swipe across the screen, as a finger gives it. */
	public static void swipeLeft(Activity activity) {
		long t = SystemClock.uptimeMillis();
		// Same y, x falling 400 → 250 → 50 within 20 ms: a 350 px leftward stroke.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	/** The app has run before: the splash leads past the tutorial. */
	public void notFirstRun() {
		// Name and key must be the ones the splash reads; commit() writes synchronously, so the
		// flag is stored before the next activity starts.
		context.getSharedPreferences("piclink_first_time", 0).edit().putBoolean("first_time", false).commit();
	}

	/** An account name nobody has registered yet. */
	public static String newName() {
		// nanoTime keeps names distinct across tests, so registering never collides with an
		// earlier account.
		return "u" + System.nanoTime() + "@piclink.example";
	}

	/**
	 * The microblog's sign-in page, as the WebView of a sign-in activity loads it: the page sends
	 * the browser on to the app's redirect URL, which the activity's client is handed.
	 */
	public static void signInOnWebPage(Activity signIn) throws Exception {
		// The WebView must be the first child of the content view; any wrapping layout breaks this
		// cast.
		android.webkit.WebView webView = (android.webkit.WebView) ((android.view.ViewGroup) signIn
				.findViewById(android.R.id.content)).getChildAt(0);
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(
				shadowOf(webView).getLastLoadedUrl()).openConnection();
		// The 3xx answer stays readable, and its Location is handed to the activity's client
		// instead of being loaded.
		page.setInstanceFollowRedirects(false);
		String redirect = page.getHeaderField("Location");
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
	}

	/** A copy of a picture of the stand-in server's index, as a file on the phone. */
	public static String picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick-" + name);
		// The path is relative, so tests must run from the project root; REPLACE_EXISTING lets a
		// picture be copied again.
		Files.copy(Paths.get("stubs/server/data", name), file.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return file.getAbsolutePath();
	}
}
