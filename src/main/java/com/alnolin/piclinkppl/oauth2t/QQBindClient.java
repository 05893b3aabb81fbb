package com.alnolin.piclinkppl.oauth2t;

import android.content.Context;

import com.alnolin.piclinkppl.AppConfig;

/**
 * Posts to Tencent Weibo as the bound account, under the given app key.
 */
public class QQBindClient {
	private final Context context;

	public QQBindClient(Context context) {
		this.context = context;
	}

	/** True when Tencent took the post. lat and lon may be null. */
	public boolean share(String appKey, String appSecret, String text, String lat, String lon,
			String picPath) {
		// The token and open id are read from AppConfig at call time, so the binding must be set
		// first.
		return new StatusPostApi(context).post(appKey, AppConfig.qqAccessToken, AppConfig.qqOpenId,
				text, lat, lon, picPath);
	}
}
