package com.alnolin.piclinkppl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesHome() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.alnolin.piclinkppl");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ResolveInfo info = pm.resolveActivity(launch, 0);
		System.out.println("launcher: " + info.activityInfo.name + " target " + RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity first = Robolectric.buildActivity(c, launch).setup().get();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(first).getNextStartedActivity();
		System.out.println("next: " + next);
		MainControl mc = Robolectric.buildActivity(MainControl.class, next).setup().get();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		System.out.println("current: " + mc.getCurrentActivity() + " main=" + mc.getLocalActivityManager().getActivity("MainActivity") + " views=" + ((android.view.ViewGroup) mc.findViewById(R.id.activity_container)).getChildCount());
	}
}
