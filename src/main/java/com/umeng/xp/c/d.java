/*
 * Wraps a parameter map. a() turns the map into a JSONObject, and b() passes it with the inherited
 * c_3 to com.umeng.common.b.c.a.
 */
package com.umeng.xp.c;

import com.umeng.common.net.m;

import java.util.Map;

import org.json.JSONObject;

public class d extends m {

	public static String[] e;

	public Map d;

	public d(Map params) {
		super();
		d = params;
	}

	@Override
	public JSONObject a() {
		return new JSONObject(d);
	}

	@Override
	public String b() {
		return com.umeng.common.b.c.a(d, c_3).toString();
	}

	@Override
	public String c() {
		return b;
	}

}
