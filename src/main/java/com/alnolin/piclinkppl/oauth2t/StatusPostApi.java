/*
 * Builds Tencent's add_pic form fields and sends them, with the picture under "pic", as one
 * multipart post through HttpUtil. postStatus supplies AppConfig's app key, while QQBindClient
 * calls post with a key of its own.
 */
package com.alnolin.piclinkppl.oauth2t;

import android.content.Context;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts a status with a picture to Tencent Weibo.
 */
public class StatusPostApi {
	static final String ADD_PIC_URL = "https://open.t.qq.com/api/t/add_pic";

	private final Context context;

	public StatusPostApi(Context context) {
		this.context = context;
	}

	/** True when Tencent took the post. lat and lon may be null. */
	public boolean postStatus(String accessToken, String openId, String text, String lat,
			String lon, String picPath) {
		return post(AppConfig.qqAppKey, accessToken, openId, text, lat, lon, picPath);
	}

	boolean post(String appKey, String accessToken, String openId, String text, String lat,
			String lon, String picPath) {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("format", "json");
		fields.put("oauth_version", "2.a");
		fields.put("oauth_consumer_key", appKey);
		fields.put("access_token", accessToken);
		fields.put("openid", openId);
		fields.put("content", text);
		fields.put("latitude", lat);
		fields.put("longitude", lon);
		try {
			String reply = HttpUtil.postMultipart(ADD_PIC_URL, fields, "pic", picPath);
			// A null reply, a reply that is not JSON or has no ret, and any nonzero ret all give
			// false. For example, {"ret":0} is a success and {"ret":3} is not.
			return reply != null && new JSONObject(reply).getInt("ret") == 0;
		} catch (Exception e) {
			// Failures are only printed; callers get false with no reason.
			e.printStackTrace();
			return false;
		}
	}
}
