/*
 * Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.i, the exception an authorisation
 * reports; no registry serves the SDK.
 */
package com.weibo.sdk.android;

public class i extends Exception {

	public i(String message) {
		super(message);
	}
}
