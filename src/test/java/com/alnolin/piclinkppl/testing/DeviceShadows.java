package com.alnolin.piclinkppl.testing;

import android.app.ActivityManager;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Where Robolectric's device differs from a phone, named in robolectric.properties.
 */
public class DeviceShadows {

	/** A phone's ActivityManager hands back its running services as an ArrayList. */
	@Implements(ActivityManager.class)
	public static class RunningServicesList extends ShadowActivityManager {
		@Implementation
		@Override
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
			// Copied, so callers always get an ArrayList whatever list type the shadow returns.
			return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
		}
	}

	/**
	 * Activities started by an ActivityGroup's LocalActivityManager: Robolectric's package
	 * manager can't answer the SDK sandbox's question, and a phone's app isn't one.
	 */
	@Implements(value = com.android.sdksandbox.flags.Flags.class, isInAndroidSdk = false)
	public static class NoSdkSandboxActivities {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			// False keeps LocalActivityManager on the ordinary context path that Robolectric
			// supports.
			return false;
		}
	}

	/** A phone takes a service intent with only an action from apps that target SDK 20 or lower. */
	@Implements(className = "android.app.ContextImpl")
	public static class ImplicitServiceIntents extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			// At 21 or above the platform check rejecting action-only service intents stays; below
			// it they pass, which starting UpdateService by its action needs.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
					>= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}
	}
}
