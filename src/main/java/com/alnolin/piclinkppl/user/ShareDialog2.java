package com.alnolin.piclinkppl.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.oauth2t.QQwebAuthActivity;

/**
 * The person page's binding choice: Sina through the Weibo SDK's single sign-on, whose answer
 * goes to requestSinaUserInfo; Tencent through QQwebAuthActivity (request 7). Cancel closes it.
 */
public class ShareDialog2 extends Dialog implements View.OnClickListener, com.weibo.sdk.android.d {
	final PersonActivity activity;

	public ShareDialog2(PersonActivity activity, Context context, int theme) {
		super(context, theme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharebanddialog);
		((ImageView) findViewById(R.id.bind_switch_title_view)).setImageResource(R.drawable.share_title_bg);
		Button cancelButton = (Button) findViewById(R.id.share_cancel_button);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.share_sina_btn).setOnClickListener(this);
		findViewById(R.id.share_tencent_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		cancel();
		if (v.getId() == R.id.share_sina_btn) {
			activity.ssoHandler = new com.weibo.sdk.android.b.a_2(activity, activity.weiboAuth);
			activity.ssoHandler.a(this);
		} else if (v.getId() == R.id.share_tencent_btn) {
			activity.startActivityForResult(new Intent(activity, QQwebAuthActivity.class), 7);
		}
	}

	@Override
	public void a(Bundle values) {
		activity.accessToken = values.getString("access_token");
		activity.expireTime = values.getString("expires_in");
		activity.sinaUid = values.getString("uid");
		activity.requestSinaUserInfo();
	}

	@Override
	public void a(com.weibo.sdk.android.i e) {
		Toast.makeText(activity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void a() {
		Toast.makeText(activity, "Auth cancel", Toast.LENGTH_LONG).show();
	}

	@Override
	public void a(com.weibo.sdk.android.h e) {
		Toast.makeText(activity, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
