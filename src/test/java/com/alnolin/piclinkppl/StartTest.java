/*
 * Walks one launch end to end: the launcher entry resolves to FirstActivity, the splash hands over
 * to FirstUseActivity, the tutorial's done bar appears only on its fourth page, and its begin
 * button opens MainControl with MainActivity hosted inside it. The test ends on the two-press back
 * exit.
 */
package com.alnolin.piclinkppl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;

import com.alnolin.piclinkppl.testing.AppTest;
import com.alnolin.piclinkppl.user.FirstActivity;
import com.alnolin.piclinkppl.user.FirstUseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, splash, the first run's tutorial, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void launcherOpensTutorialThenHome() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		assertEquals(FirstActivity.class.getName(), launcher.activityInfo.name);

		FirstActivity first = start(FirstActivity.class, launch);
		// 1500 ms of idle time lets the splash move on; the splash itself must be finishing
		// afterwards.
		idle(1500);
		FirstUseActivity tutorial = next(first, FirstUseActivity.class);
		assertTrue(first.isFinishing());
		View done = tutorial.findViewById(R.id.bottom_layout);
		// Three left swipes from page 1 reach page 4, and the done bar stays hidden before each of
		// them.
		for (int page = 1; page < 4; page++) {
			assertEquals(View.GONE, done.getVisibility());
			swipeLeft(tutorial);
		}
		assertEquals(View.VISIBLE, done.getVisibility());
		tutorial.findViewById(R.id.begin_use).performClick();

		MainControl control = next(tutorial, MainControl.class);
		Activity home = control.getLocalActivityManager().getActivity("MainActivity");
		assertNotNull(home);
		assertTrue(home.findViewById(R.id.person_button).isShown());
		System.out.println("Reached screen: " + home.getClass().getSimpleName() + " in "
				+ control.getClass().getSimpleName());

		// The first back press only toasts a warning; the second one finishes MainControl.
		control.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键将退出图灵", lastToast());
		control.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(control.isFinishing());
	}
}
