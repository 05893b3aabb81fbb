package com.alnolin.piclinkppl.user;

import android.os.Handler;

/**
 * The person page's handler; no message is sent to it.
 */
class PersonHandler extends Handler {
	final PersonActivity activity;

	PersonHandler(PersonActivity activity) {
		// Only holds the page. handleMessage is not overridden, so a plain message sent here does
		// nothing.
		this.activity = activity;
	}
}
