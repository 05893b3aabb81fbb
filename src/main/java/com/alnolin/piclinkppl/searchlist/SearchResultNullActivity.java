/*
 * Shown when a picture search finds nothing: it displays the searched image, read from the file
 * path in "SEARCH_RESULT_IMAGE", with back and search buttons handled by SearchNullClickListener.
 * The image is decoded downsampled and rotated through DisplayUtils, held in the bitmap field, and
 * recycled in onDestroy.
 */
package com.alnolin.piclinkppl.searchlist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;

public class SearchResultNullActivity extends Activity {
	
	private Button backButton, searchButton;
	private ImageView resultImage;
	private Bitmap bitmap;
	private String imagePath, searchKeyword = "";
	/**
	 * Prefix for a web search query; searchKeyword starts out empty.
	 */
	private String baiduSearchUrl = "http://www.baidu.com/s?wd=";

	View.OnClickListener clickListener = new SearchNullClickListener(this);
	
	@Override
	public void finish() {
		
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_result_null);
		
		imagePath = this.getIntent().getStringExtra("SEARCH_RESULT_IMAGE");
		backButton = (Button)this.findViewById(R.id.searchnull_back_button);
		searchButton = (Button)this.findViewById(R.id.searchnull_search_button);
		resultImage = (ImageView)this.findViewById(R.id.searchnull_image);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only width and height into options and allocates no pixels, so
		// computeSampleSize can pick a scale; e.g. an inSampleSize of 4 decodes a 4000×3000 file
		// as 1000×750.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = DisplayUtils.computeSampleSize(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		// ARGB_8888 uses 4 bytes per pixel, so a 1000×750 result takes about 3 MB.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = DisplayUtils.decodeRotatedBitmap(imagePath, options);
		// When decoding returns null, for a missing or unreadable file, the view keeps its layout
		// image and only a log line is written.
		if (bitmap != null) {
			resultImage.setImageBitmap(bitmap);
		} else {
			DebugLog.debugPrint("imagePath----null");
		}
		backButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onDestroy() {
		// Recycled before super.onDestroy, and only while still live, so a failed decode or a
		// second call never recycles twice or touches null.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
