/*
 * Stand-in for the Umeng SDK's request class com.umeng.common.net.q, which no registry serves:
 * only the members that com.umeng.xp.c.f uses.
 */
package com.umeng.common.net;

import org.json.JSONObject;

public abstract class q {
	/** The URL of the last request built. */
	public static String b;
	/** The encoding of the form body. */
	public String c_3 = "UTF-8";

	public q(String url) {
		b = url;
	}

	/** The request as JSON. */
	public abstract JSONObject a();

	/** Sets the encoding of the form body. */
	public abstract void a(String encoding);

	/** The request as a form-encoded body. */
	public abstract String b();

	/** The URL the request goes to. */
	public abstract String c();
}
