package com.alnolin.piclinkppl.oauth2;

import android.os.Handler;
import android.os.Message;

/**
 * UserMessageHandler's answer to a binding: 108 (Sina) or 109 (Tencent), arg1 0 on success.
 */
class BindReplyHandler extends Handler {
	final SinaOAuthActivity activity;

	BindReplyHandler(SinaOAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// onBound closes the activity either way; other codes are ignored.
		if (msg.what == 108 || msg.what == 109) {
			activity.onBound(msg.arg1);
		}
	}
}
