/*
 * Shows the web page named by the "RESULT_INFO_URL_TAG" extra in a WebView with zoom, JavaScript
 * and plugins enabled. Toolbar buttons for leaving, going back, forward and reloading all share
 * WebToolbarClickListener. onCreate does not load the page itself: when the URL is non-empty it
 * posts message 100 to WebLoadHandler. Page navigation and progress go through UrlOverrideClient
 * and WebProgressClient, and the "FROM_ACTIVITY_TAG" extra picks the exit animation for the back
 * key.
 */
package com.alnolin.piclinkppl.searchlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;

public class SearchResultInfoWebActivity extends Activity {
	/**
	 * 搜索结果详细信息
	 */

	WebView webView;
	ProgressBar progressBar;
	/**
	 * The empty defaults are replaced in onCreate, and getStringExtra yields null when an extra is
	 * absent.
	 */
	String fromActivity = "";
	String url = "";
	private Button backButton, webBackButton, webForwardButton, 
		webRefreshButton;
	TextView titleView;


	/**
	 * Built at field initialization, so it exists before onCreate posts message 100.
	 */
	public Handler messageHandler = new WebLoadHandler(this);
	
	@Override
	public void finish() {
		
		super.finish();
	}

	
	private View.OnClickListener navClickListener = new WebToolbarClickListener(this);		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.resultinfoweb);
		System.out.println("SearchResultInfoWeb----------onCreate()");
		
		webView = (WebView) this.findViewById(R.id.webView);
		progressBar = (ProgressBar) this.findViewById(R.id.resultinfo_progressBar);
		backButton = (Button) this.findViewById(R.id.sweb_back_button);
		webBackButton = (Button)this.findViewById(R.id.sweb_webback_button);
		webForwardButton = (Button)this.findViewById(R.id.sweb_webforwards_button);
		webRefreshButton = (Button)this.findViewById(R.id.sweb_webrefresh_button);
		titleView = (TextView)this.findViewById(R.id.sweb_title_view);
		
		backButton.setOnClickListener(navClickListener);
		webBackButton.setOnClickListener(navClickListener);
		webForwardButton.setOnClickListener(navClickListener);
		webRefreshButton.setOnClickListener(navClickListener);
		Intent intentinfo = this.getIntent();
		url = intentinfo.getStringExtra("RESULT_INFO_URL_TAG");
		fromActivity = intentinfo.getStringExtra("FROM_ACTIVITY_TAG");
		DebugLog.debugPrint(url);
		// With true, cached disk files are deleted as well, so each visit fetches fresh content.
		webView.clearCache(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// An initial scale of 80 means 80 percent.
		webView.setInitialScale(80);
		webView.getSettings().setBuiltInZoomControls(true); 
		webView.setWebViewClient(new UrlOverrideClient(this));
		webView.setWebChromeClient(new WebProgressClient(this));
		
		// A null or empty URL sends no message, so the WebView stays blank.
		if (url != null && !"".equals(url)) {
			messageHandler.sendEmptyMessage(100);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// Callers named "SettingActivity" or "SIActivity_SI1" get the sideways slide-out; any
			// other value, including null, gets the slide-down exit.
			if ("SettingActivity".equals(fromActivity) 
					|| "SIActivity_SI1".equals(fromActivity)) {
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			else {
				overridePendingTransition(R.anim.stay_now, R.anim.push_down_out);
			}
			// Returning true keeps the default back handling from running as well.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	 } 
}
