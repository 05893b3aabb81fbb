/*
 * Loads the web screen's stored URL into its web view when it receives message 100; other message
 * codes do nothing.
 */
package com.alnolin.piclinkppl.searchlist;

import android.os.Handler;
import android.os.Message;

class WebLoadHandler extends Handler {
	final SearchResultInfoWebActivity activity;

	WebLoadHandler(SearchResultInfoWebActivity activity) {
		super();
		this.activity = activity;

		return;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {
		case 100:
			activity.webView.loadUrl(activity.url);
			break;
		}

		return;
	}
}
