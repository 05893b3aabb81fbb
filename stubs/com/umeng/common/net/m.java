/*
 * Stand-in for the Umeng SDK's request base class com.umeng.common.net.m, which no registry
 * serves: only the members that com.umeng.xp.c.d uses.
 */
package com.umeng.common.net;

import org.json.JSONObject;

public abstract class m {
	/** The request URL. */
	public String b;
	/** The encoding of the form body. */
	public String c_3 = "UTF-8";

	/** The request as JSON. */
	public abstract JSONObject a();

	/** The request as a form-encoded body. */
	public abstract String b();

	/** The URL the request goes to. */
	public abstract String c();
}
