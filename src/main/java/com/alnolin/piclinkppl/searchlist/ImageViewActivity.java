/*
 * Shows one image full screen, with no title bar, from the URL in the "RESULT_INFO_IMGURL_TAG"
 * extra. A placeholder drawable is used when ImageLoader returns no usable bitmap at once;
 * otherwise the bitmap is displayed and also published through the static sharedBitmap field.
 * Touches on the image go to ImageTouchListener, and the analytics session follows onResume and
 * onPause.
 */
package com.alnolin.piclinkppl.searchlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;

public class ImageViewActivity extends Activity {

	ImageView imageView;
	private String imageUrl;
	/**
	 * Static, so the reference outlives this activity and is visible to other classes; it is
	 * written only when onCreate receives a non-null, non-recycled bitmap.
	 */
	public static Bitmap sharedBitmap;
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.si_image_view);
		Intent intent = getIntent();
		imageUrl = intent.getStringExtra("RESULT_INFO_IMGURL_TAG");
		DebugLog.debugPrint("-ImageView--imgUrl------" + imageUrl);
		imageView = (ImageView) findViewById(R.id.image01);
		ImageLoader imageLoader = new ImageLoader(this, 600);
		Bitmap bitmap = imageLoader.loadBitmap(imageUrl, new ImageViewCallback(this));
		// A null result or a recycled bitmap both fall back to the placeholder, and sharedBitmap
		// then keeps whatever value it had before.
		if (bitmap == null || bitmap.isRecycled()) {
			imageView.setImageResource(R.drawable.search_result_pic_bg1);
		}
		else {
			imageView.setImageBitmap(bitmap);
			sharedBitmap = bitmap;
		}
		imageView.setOnTouchListener(new ImageTouchListener(imageView));
	}
	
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
