package com.alnolin.piclinkppl.user;

import android.os.Message;
import android.view.View;

import java.util.HashMap;

/**
 * The older register page's submit: message 101 with the name and password. Unlike the first
 * screen's register page, no empty or length checks run here before sending.
 */
class RegisteClickListener implements View.OnClickListener {
	final RegisteActivity activity;

	RegisteClickListener(RegisteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the register button counts, and only once isReady is set. Other clicks do nothing.
		if (v != activity.registerButton || !activity.isReady) {
			return;
		}
		String name = activity.nameEdit.getText().toString();
		// The password sent is the confirmation field's text.
		String pw = activity.confirmEdit.getText().toString();
		// The bar stays visible until RegisteResultHandler hides it on reply 902.
		activity.loadingBar.setVisibility(View.VISIBLE);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("USER_NAME", name);
		param.put("USER_PW", pw);
		Message message = new Message();
		message.what = 101;
		message.obj = param;
		// The keys are the ones UserMessageHandler reads for request 101.
		activity.workerHandler.sendMessage(message);
	}
}
