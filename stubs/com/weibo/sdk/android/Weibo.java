/*
 * Stand-in for the Sina Weibo SDK's entry point com.weibo.sdk.android.Weibo (a sign-in service,
 * not rebuilt): it only keeps the app key and the redirect URL.
 */
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo instance;

	public String appKey;
	public String redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}
}
