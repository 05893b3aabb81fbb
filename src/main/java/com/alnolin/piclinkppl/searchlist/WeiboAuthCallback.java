/*
 * Receives the four outcomes of the SDK authorisation started from ShareDialogClickListener. The
 * Bundle overload copies access_token, expires_in, remind_in and uid into activity fields and only
 * then calls sendAuthInfo. The other three overloads only show a toast.
 */
package com.alnolin.piclinkppl.searchlist;

import android.os.Bundle;
import android.widget.Toast;

class WeiboAuthCallback implements com.weibo.sdk.android.d {
	final SearchResultInfo1Activity activity;

	WeiboAuthCallback(SearchResultInfo1Activity activity) {
		this.activity = activity;
	}

	public void a(Bundle values) {

		// Bundle.getString returns null for an absent key, so any missing value reaches
		// sendAuthInfo as null.
		activity.accessToken = values.getString("access_token");
		activity.expireTime  = values.getString("expires_in");
		activity.weiboState  = values.getString("remind_in");
		activity.sinaUid     = values.getString("uid");

		activity.sendAuthInfo();
	}

	public void a(com.weibo.sdk.android.i e) {
		Toast.makeText(activity.getApplicationContext(),
				"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	public void a() {
		Toast.makeText(activity.getApplicationContext(), "Auth cancel",
				Toast.LENGTH_LONG).show();
	}

	public void a(com.weibo.sdk.android.h e) {
		Toast.makeText(activity.getApplicationContext(),
				"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

}
