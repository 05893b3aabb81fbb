/*
 * Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.h, the error an authorisation dialog
 * reports; no registry serves the SDK.
 */
package com.weibo.sdk.android;

public class h extends Exception {

	public h(String message) {
		super(message);
	}
}
