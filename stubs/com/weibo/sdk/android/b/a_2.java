/*
 * Stand-in for the Sina Weibo SDK's obfuscated single sign-on handler com.weibo.sdk.android.b.a_2
 * (a sign-in service, not rebuilt); it is the stand-in SsoHandler.
 */
package com.weibo.sdk.android.b;

import android.app.Activity;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public class a_2 extends SsoHandler {

	public a_2(Activity activity, Weibo weibo) {
		super(activity, weibo);
	}
}
