package com.alnolin.piclinkppl.user;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The older register page's submit: the checks of the first screen's register page, then
 * message 101.
 */
class RegisteClickListener implements View.OnClickListener {
	final RegisteActivity activity;

	RegisteClickListener(RegisteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v != activity.inputValidator || !activity.isReady) {
			return;
		}
		String name = activity.nameEdit.getText().toString();
		String pw = activity.confirmEdit.getText().toString();
		String problem = null;
		if ("".equals(name)) {
			problem = "请输入注册帐号";
		} else if ("".equals(pw)) {
			problem = "请输入密码";
		} else if (pw.length() < 6) {
			problem = "密码低于六位";
		} else if (pw.length() > 12) {
			problem = "密码过长";
		}
		if (problem != null) {
			Toast.makeText(activity.getApplicationContext(), problem, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.loadingBar.setVisibility(View.VISIBLE);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("USER_NAME", name);
		param.put("USER_PW", pw);
		Message message = new Message();
		message.what = 101;
		message.obj = param;
		activity.workerHandler.sendMessage(message);
	}
}
