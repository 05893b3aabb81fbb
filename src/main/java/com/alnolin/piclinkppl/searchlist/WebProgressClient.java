/*
 * Tracks page loading in the web screen. Each progress update sets the title to a loading text. At
 * 100 the progress bar is hidden and the page title, if there is one, replaces the loading text.
 */
package com.alnolin.piclinkppl.searchlist;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
	final SearchResultInfoWebActivity activity;

	WebProgressClient(SearchResultInfoWebActivity activity) {
		super();
		this.activity = activity;

		return;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		activity.titleView.setText("页面加载中...");
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.INVISIBLE);
			String webTitle = activity.webView.getTitle();
			if (webTitle != null) {
				// Long page titles are cut to 7 characters
				if (webTitle.length() >= 8) {
					// For example, a 10-character title shows its first 7 characters plus "...",
					// while a 7-character title appears whole.
					activity.titleView
							.setText(new StringBuilder(String.valueOf(activity.webView
									.getTitle().substring(0, 7))).append("...")
									.toString());
				} else {
					activity.titleView.setText(activity.webView.getTitle());
				}
			}
			return;
		}

		return;
	}
}
