/*
 * Turns the worker's 902 reply into what the user sees: arg1 0 toasts success and opens
 * MainControl, 1 to 4 each toast their own server message, and anything else, including the
 * worker's -1 for a failed request, falls to the network toast.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.MainControl;

/**
 * Answer 902 to a registration on the older register page, with the codes FirstActivityHandler
 * shows; success goes on to the main screen.
 */
class RegisteResultHandler extends Handler {
	final RegisteActivity activity;

	RegisteResultHandler(RegisteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are dropped without touching the loading bar, which is hidden for
		// every 902.
		if (msg.what != 902) {
			return;
		}
		activity.loadingBar.setVisibility(View.GONE);
		String text;
		switch (msg.arg1) {
		case 0:
			Toast.makeText(activity.getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity.getApplicationContext(), MainControl.class);
			// CLEAR_TOP brings an existing MainControl forward and closes what lies above it; the
			// return skips the shared toast at the end.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
			return;
		case 1:
			text = "用户名已存在";
			break;
		case 2:
			text = "用户名格式错误 ";
			break;
		case 3:
			text = "数据库访问错误 ";
			break;
		case 4:
			text = "已经存在合法的session,服务被决绝 ";
			break;
		default:
			text = "注册失败,请检查网络状态";
			break;
		}
		Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
