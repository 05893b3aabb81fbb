/*
 * Reuses SinaOAuthActivity's WebView and redirect parsing. It overrides only the authorize URL,
 * the bind message and the result code, so callers can tell a Tencent binding by code 7.
 */
package com.alnolin.piclinkppl.oauth2t;

import android.os.Message;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.oauth2.SinaOAuthActivity;

import java.util.HashMap;

/**
 * Tencent Weibo sign-in, the same way as Sina's: message 106 binds it, result code 7.
 */
public class QQwebAuthActivity extends SinaOAuthActivity {

	@Override
	protected String authorizeUrl() {
		return "https://open.t.qq.com/cgi-bin/oauth2/authorize?response_type=token&client_id="
				+ AppConfig.qqAppKey + "&redirect_uri=" + REDIRECT_URL;
	}

	@Override
	protected Message bindRequest(HashMap<String, String> params) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("accessToken", params.get("access_token"));
		// If the redirect has no openid, the map holds null for it; only access_token is checked
		// before binding.
		info.put("openid", params.get("openid"));
		return Message.obtain(null, 106, info);
	}

	@Override
	protected int successResultCode() {
		return 7;
	}
}
