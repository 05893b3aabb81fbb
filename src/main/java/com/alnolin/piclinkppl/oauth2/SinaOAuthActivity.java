package com.alnolin.piclinkppl.oauth2;

import android.app.Activity;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.user.UserMessageHandler;

import java.util.HashMap;

/**
 * Sina Weibo sign-in: the service's sign-in page in a WebView sends the browser to the app's
 * redirect URL with the token; the account is then bound on the app's server (message 105) and
 * the page closes with result code 6. Back closes it without.
 */
public class SinaOAuthActivity extends Activity {
	/**
	 * onRedirect catches any URL that starts with this string.
	 */
	public static final String REDIRECT_URL = "http://www.redirect.example";

	private HandlerThread workerThread;
	private UserMessageHandler worker;

	protected String authorizeUrl() {
		return "https://api.weibo.com/oauth2/authorize?display=mobile&response_type=token&client_id="
				+ AppConfig.weiboAppKey + "&redirect_uri=" + REDIRECT_URL;
	}

	/** The binding request for UserMessageHandler, from the redirect's parameters. */
	protected Message bindRequest(HashMap<String, String> params) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("accessToken", params.get("access_token"));
		// String.valueOf turns a missing expires_in into the text "null" rather than a null value.
		info.put("expire", String.valueOf(params.get("expires_in")));
		info.put("sinauid", params.get("uid"));
		// The message has no target yet; worker.sendMessage sets it.
		return Message.obtain(null, 105, info);
	}

	protected int successResultCode() {
		return 6;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RedirectCatcher(this));
		setContentView(webView);
		workerThread = new HandlerThread("oauth_handler_thread");
		workerThread.start();
		// UserMessageHandler runs on the worker thread. BindReplyHandler, made here, gets the
		// answer on the UI thread.
		worker = new UserMessageHandler(workerThread.getLooper(), this, new BindReplyHandler(this));
		webView.loadUrl(authorizeUrl());
	}

	/** Takes the token from the redirect's fragment or query; false for any other URL. */
	final boolean onRedirect(String url) {
		if (!url.startsWith(REDIRECT_URL)) {
			return false;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The parameters start after whichever of '#' and '?' comes later. For example,
		// "...?a=1#access_token=x" starts at '#', so a token in the fragment is still found after
		// a query.
		int start = Math.max(url.indexOf('#'), url.indexOf('?'));
		if (start >= 0) {
			for (String pair : url.substring(start + 1).split("&")) {
				int eq = pair.indexOf('=');
				// eq > 0 skips pairs with no name or no '='.
				if (eq > 0) {
					// A repeated name keeps its last value.
					params.put(pair.substring(0, eq), android.net.Uri.decode(pair.substring(eq + 1)));
				}
			}
		}
		// Without a token the page ends with no result code.
		if (params.get("access_token") == null) {
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			worker.sendMessage(bindRequest(params));
		}
		return true;
	}

	/** Answer of the binding: 0 closes the page with the success code. */
	final void onBound(int code) {
		if (code == 0) {
			// The result code is set only on success; otherwise the caller gets RESULT_CANCELED.
			setResult(successResultCode());
		} else {
			Toast.makeText(this, "绑定失败,请重试", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		workerThread.quit();
		super.onDestroy();
	}
}
