/*
 * Share page. It takes the user's photo path from AppConfig and the result picture and title from
 * the intent, and counts characters as the user types. The post goes to ShareHandler, which runs
 * on its own HandlerThread so the work stays off the UI thread. ShareResultHandler, built here on
 * the UI thread, closes the progress dialog and closes the page on success. The keyboard is opened
 * by a 500 ms timer, and the worker's looper is quit when the page is destroyed.
 */
package com.alnolin.piclinkppl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * Shares a result to the bound microblog: the user's photo and the result picture are composed
 * into a poster, which is posted with the typed text.
 */
public class ShareActivity extends Activity {
	/** The user's own photo. */
	String imagePath;
	/** Local file of the result picture. */
	String imageUrl;
	String title;
	EditText contentText;
	TextView textSizeView;
	String contentString;
	boolean sendEnabled = false;
	/** Path of the composed poster. */
	String shareText;
	ProgressDialog progressDialog;
	Handler worker;
	private HandlerThread workerThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share);
		imagePath = AppConfig.cameraPicPath;
		imageUrl = getIntent().getStringExtra("IMGURL_TAG");
		title = getIntent().getStringExtra("tiletile");

		contentText = (EditText) findViewById(R.id.share_content_edit);
		textSizeView = (TextView) findViewById(R.id.share_text_size_view);
		contentText.addTextChangedListener(new CharCountWatcher(this));
		View.OnClickListener clickListener = new ShareClickListener(this);
		findViewById(R.id.share_back_button).setOnClickListener(clickListener);
		findViewById(R.id.share_comit_button).setOnClickListener(clickListener);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("分享中...");
		workerThread = new HandlerThread("share_handler_thread");
		workerThread.start();
		worker = new ShareHandler(this, workerThread.getLooper(), this,
				new ShareResultHandler(this, progressDialog));
		// ShowKeyboardTask runs once on the Timer's own thread, 500 ms after creation, not on the
		// UI thread.
		new Timer().schedule(new ShowKeyboardTask(this), 500);
	}

	@Override
	protected void onDestroy() {
		// Quitting the looper ends the worker thread, and any message still queued for
		// ShareHandler is dropped.
		workerThread.quit();
		super.onDestroy();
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
