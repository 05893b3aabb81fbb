/*
 * Changes only the Sina button of the shared binding dialog: it closes the dialog, builds a
 * SsoHandler on the page's weiboAuth and hands this dialog to it. a(Bundle) copies access_token,
 * expires_in and uid onto the person page and then calls its requestSinaUserInfo; the other three
 * a methods only show a long toast. Every other button goes to the parent's onClick.
 */
package com.alnolin.piclinkppl.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.ShareBandDialog;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * The person page's binding choice: Sina through the Weibo SDK's single sign-on, whose answer
 * goes to requestSinaUserInfo; Tencent, as on the home screen, through QQwebAuthActivity
 * (request 7). Cancel closes it.
 */
public class ShareDialog2 extends ShareBandDialog implements com.weibo.sdk.android.d {
	final PersonActivity person;

	public ShareDialog2(PersonActivity activity, Context context, int theme) {
		super(activity, context, theme);
		this.person = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.share_sina_btn) {
			super.onClick(v);
			return;
		}
		cancel();
		// The handler is kept in person.ssoHandler rather than a local, so the page still holds it
		// after the dialog is cancelled.
		person.ssoHandler = new SsoHandler(person, person.weiboAuth);
		person.ssoHandler.a(this);
	}

	@Override
	public void a(Bundle values) {
		person.accessToken = values.getString("access_token");
		person.expireTime = values.getString("expires_in");
		person.sinaUid = values.getString("uid");
		person.requestSinaUserInfo();
	}

	@Override
	public void a(com.weibo.sdk.android.i e) {
		Toast.makeText(person, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void a() {
		Toast.makeText(person, "Auth cancel", Toast.LENGTH_LONG).show();
	}

	@Override
	public void a(com.weibo.sdk.android.h e) {
		Toast.makeText(person, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
