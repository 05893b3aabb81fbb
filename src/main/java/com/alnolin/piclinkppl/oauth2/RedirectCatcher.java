package com.alnolin.piclinkppl.oauth2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the sign-in pages in the WebView and hands the redirect to the app's URL to the activity.
 */
class RedirectCatcher extends WebViewClient {
	final SinaOAuthActivity activity;

	RedirectCatcher(SinaOAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!activity.onRedirect(url)) {
			view.loadUrl(url);
		}
		// Always true, so every URL is either loaded here or taken by the activity and never
		// handed to another app.
		return true;
	}
}
