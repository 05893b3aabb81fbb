/*
 * Stores a parameter map. a(String) sets c_3, which b() then passes along with the map to
 * com.umeng.common.b.c.a, while a() returns null.
 */
package com.umeng.xp.c;

import com.umeng.common.net.q;

import java.util.Map;

import org.json.JSONObject;

public class f extends q {
	
	private Map d;

	public f(Map params) {
		super("");
		this.d = params;
	}

	@Override
	public JSONObject a() {
		
		return null;
	}
	
	@Override
	public void a(String encoding) {
		this.c_3 = encoding;
	}
	
	@Override
	public String b() {
		return com.umeng.common.b.c.a(d, c_3).toString();
	}
	
	@Override
	public String c() {
		return q.b;
	}

}
