/*
 * Thin wrappers that send a message to Logcat at debug level or to standard output.
 */
package com.alnolin.piclinkppl;

import android.util.Log;

public class DebugLog {

	public static void debugLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debugPrint(String msg) {
		System.out.println(msg);
	}
}
