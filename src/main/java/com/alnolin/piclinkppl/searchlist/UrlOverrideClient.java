/*
 * Intercepts each link the result web view tries to follow: URLs ending in .mp4 or .3gp start
 * VideoActivity with that URL, and any other URL is loaded back into the same view.
 */
package com.alnolin.piclinkppl.searchlist;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.vedio.VideoActivity;

class UrlOverrideClient extends WebViewClient {
	final SearchResultInfoWebActivity activity;

	UrlOverrideClient(SearchResultInfoWebActivity activity) {
		super();
		this.activity = activity;

		return;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debugLog("eleren", url);
		// Video links open in the video player, everything else stays in the WebView
		if (url.endsWith(".mp4") || url.endsWith(".3gp")) {

			Intent intent = new Intent(activity, VideoActivity.class);
			intent.putExtra("VIDEO_URL", url);
			activity.startActivity(intent);
			activity.overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);

		} else {
			view.loadUrl(url);
			DebugLog.debugPrint("---------qq-url!startwith-------");
		}
		// Returning true tells the WebView the app handled the URL itself, which is why the else
		// branch has to load it explicitly.
		return true;
	}
}
