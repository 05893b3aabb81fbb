/*
 * Stand-in for the Umeng SDK's helper com.umeng.common.b.c, which no registry serves: builds a
 * form-encoded body, the one member that com.umeng.xp.c.d and f use.
 */
package com.umeng.common.b;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class c {

	/** "k1=v1&k2=v2", keys and values URL-encoded in the given encoding (UTF-8 when null). */
	public static String a(Map params, String encoding) {
		String enc = encoding == null ? "UTF-8" : encoding;
		StringBuilder body = new StringBuilder();
		try {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(String.valueOf(entry.getKey()), enc)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), enc));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return body.toString();
	}
}
