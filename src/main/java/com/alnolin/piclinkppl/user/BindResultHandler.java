package com.alnolin.piclinkppl.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Answer 108 to a Sina binding: on success the page shows the account as after a sign-in (result
 * code 6).
 */
class BindResultHandler extends Handler {
	final PersonActivity activity;

	BindResultHandler(PersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 108) {
			if (msg.arg1 == 0) {
				// Result code 6 sends the page down its sign-in path in onActivityResult. Other
				// message codes are ignored.
				activity.onActivityResult(0, 6, null);
			} else {
				Toast.makeText(activity, "绑定新浪失败,请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
