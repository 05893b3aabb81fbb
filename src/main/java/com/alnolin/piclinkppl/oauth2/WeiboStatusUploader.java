package com.alnolin.piclinkppl.oauth2;

import android.content.Context;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.util.HttpUtil;

import java.util.HashMap;

/**
 * Posts a status with a picture to Sina Weibo as the bound account.
 */
public class WeiboStatusUploader {
	static final String UPLOAD_URL = "https://api.weibo.com/2/statuses/upload.json";

	/** The service's reply; throws when the post fails. lat and lon may be null. */
	public static String uploadStatus(Context context, String appKey, String picPath,
			String status, String lat, String lon) throws com.weibo.a.i {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("source", appKey);
		fields.put("access_token", AppConfig.weiboAccessToken);
		fields.put("status", status);
		fields.put("lat", lat);
		fields.put("long", lon);
		String reply;
		try {
			reply = HttpUtil.postMultipart(UPLOAD_URL, fields, "pic", picPath);
		} catch (Exception e) {
			// Every transport failure is rethrown as the Weibo exception type, carrying its text.
			throw new com.weibo.a.i(String.valueOf(e));
		}
		// A null reply counts as refused.
		if (reply == null) {
			throw new com.weibo.a.i("Weibo refused the status");
		}
		return reply;
	}
}
