/*
 * Stand-in for the Sina Weibo SDK's exception com.weibo.a.i (a failed Weibo API call), which no
 * registry serves.
 */
package com.weibo.a;

public class i extends Exception {

	public i(String message) {
		super(message);
	}
}
