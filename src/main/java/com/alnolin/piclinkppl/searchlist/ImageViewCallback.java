/*
 * Shows a bitmap loaded in the background in the owning activity's image view, ignoring the URL it
 * came with.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Bitmap;

class ImageViewCallback implements BitmapCallback {
	final ImageViewActivity activity;

	ImageViewCallback(ImageViewActivity activity) {
		super();
		this.activity = activity;

		return;
	}

	public void onBitmapLoaded(Bitmap bitmap, String url) {
		activity.imageView.setImageBitmap(bitmap);
		return;
	}
}
