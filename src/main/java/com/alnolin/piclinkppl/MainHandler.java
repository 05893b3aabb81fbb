package com.alnolin.piclinkppl;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 comes when no user id is stored: it offers to bind a microblog.
 */
class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skipped while the activity is finishing, because showing a dialog then can fail.
		if (msg.what == 0 && !activity.isFinishing()) {
			activity.searchSwitchDialog.show();
		}
	}
}
