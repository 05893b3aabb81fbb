/*
 * Upload page for the user's own picture. It shows the photo from the intent scaled down, lets the
 * user pick a category and type a title, description and link, and turns each action into an empty
 * message to UgcTaskHandler on a private HandlerThread. UgcTaskHandler is given this activity and
 * a UgcResultHandler built on the UI thread. onClick copies the three texts into fields before
 * each message. The worker thread is quit when the page is destroyed.
 */
package com.alnolin.piclinkppl.ugc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;

import java.util.Arrays;

/**
 * Upload your own picture with a category, title, description and link, or share it to a
 * microblog. The work runs on UgcTaskHandler: 15 upload, 11 Sina, 13 Tencent.
 */
public class SetupUgc extends Activity implements View.OnClickListener {
	String searchImageCat;
	int category;
	/** The picture that is shared. */
	String defaultSearchTag;
	/** The poster file of the last share. */
	String tempText;
	String title;
	String info;
	String link;
	String uploadPicPath;
	String cameraPicPath;
	ProgressDialog progressDialog;

	private EditText titleEdit, infoEdit, linkEdit;
	private HandlerThread workerThread;
	private UgcTaskHandler worker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_ugc);
		DisplayUtils.initDisplayMetrics(this);
		// May be null; then no preview is decoded, and the share and upload paths stay null too.
		cameraPicPath = getIntent().getStringExtra("CAMERA_PIC_PATH");
		searchImageCat = getIntent().getStringExtra("searchImageCat");
		defaultSearchTag = cameraPicPath;
		uploadPicPath = cameraPicPath;

		if (cameraPicPath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the picture's size, so a sample size can be chosen
			// before the full bitmap is loaded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(cameraPicPath, options);
			options.inSampleSize = DisplayUtils.computeSampleSize(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			((ImageView) findViewById(R.id.ugc_pic_view)).setImageBitmap(
					DisplayUtils.decodeRotatedBitmap(cameraPicPath, options));
		}

		// Preselection maps "[1]", "[4]", "[5]" and "[12]" to positions 0 to 3. A camera opened
		// with "[5]" selects position 2, and "[-100]" or null, found at index -1, is raised to 0.
		Spinner spinner = (Spinner) findViewById(R.id.ugc_category_spinner);
		ArrayAdapter<CharSequence> categories = ArrayAdapter.createFromResource(this,
				R.array.ugc_categories, android.R.layout.simple_spinner_item);
		categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(categories);
		spinner.setOnItemSelectedListener(new CategorySelectListener(this));
		// The category the camera was opened with, when it is one of the four.
		spinner.setSelection(Math.max(0, Arrays.asList("[1]", "[4]", "[5]", "[12]").indexOf(searchImageCat)));

		titleEdit = (EditText) findViewById(R.id.ugc_title_edit);
		infoEdit = (EditText) findViewById(R.id.ugc_info_edit);
		linkEdit = (EditText) findViewById(R.id.ugc_link_edit);
		findViewById(R.id.ugc_back_button).setOnClickListener(this);
		findViewById(R.id.ugc_upload_button).setOnClickListener(this);
		findViewById(R.id.ugc_sina_button).setOnClickListener(this);
		findViewById(R.id.ugc_tencent_button).setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候...");
		workerThread = new HandlerThread("ugc_handler_thread");
		workerThread.start();
		// Built on the worker's looper, so upload and shares run off the UI thread. It gets the
		// application context rather than this page.
		worker = new UgcTaskHandler(this, workerThread.getLooper(), getApplicationContext(),
				new UgcResultHandler(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ugc_back_button) {
			close();
			return;
		}
		// Read on the UI thread before the message is queued, so the worker gets the values as
		// they were at this click.
		title = titleEdit.getText().toString();
		info = infoEdit.getText().toString();
		link = linkEdit.getText().toString();
		progressDialog.show();
		switch (v.getId()) {
		case R.id.ugc_upload_button:
			worker.sendEmptyMessage(15);
			break;
		case R.id.ugc_sina_button:
			worker.sendEmptyMessage(11);
			break;
		// Any id other than upload and Sina, here the Tencent button, sends 13.
		default:
			worker.sendEmptyMessage(13);
			break;
		}
	}

	private void close() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Quitting discards any task still queued on the worker.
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
