package com.alnolin.piclinkppl;

import android.os.Handler;
import android.os.Message;

/**
 * Message 101 comes 3 s after the first back press on the home tab and disarms the exit.
 */
class MainControlHandler extends Handler {
	final MainControl control;

	MainControlHandler(MainControl control) {
		this.control = control;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other codes are ignored, so a stray message never disarms the exit.
		if (msg.what == 101) {
			control.exitPrompted = false;
		}
	}
}
