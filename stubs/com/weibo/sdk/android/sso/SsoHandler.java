/*
 * Stand-in for the Sina Weibo SDK's single sign-on handler (a sign-in service, not rebuilt). Its
 * authorisation answers at once as a successful sign-in of the one account that these settings
 * name; the stand-in server in stubs/server knows the same account and token.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.d;

public class SsoHandler {
	public static final String ACCESS_TOKEN = "2.00standin-sina-token";
	public static final String UID = "1900000001";
	public static final String EXPIRES_IN = "157679999";

	protected final Activity activity;
	protected final Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	/** Starts the authorisation; the listener hears of it on the calling thread. */
	public void a(d listener) {
		Bundle values = new Bundle();
		values.putString("access_token", ACCESS_TOKEN);
		values.putString("expires_in", EXPIRES_IN);
		values.putString("remind_in", EXPIRES_IN);
		values.putString("uid", UID);
		listener.a(values);
	}

	/** The Weibo client's answer would come back here; the stand-in has answered already. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
