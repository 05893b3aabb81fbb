/*
 * Places an asynchronously loaded bitmap into the list row whose image view still carries the
 * position tag it was requested with.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ListImageCallback implements BitmapCallback {
	final PicListAdapter adapter;
	private final String tag;

	ListImageCallback(PicListAdapter adapter, String tagValue) {
		super();
		this.adapter = adapter;
		this.tag = tagValue;
		return;
	}

	public void onBitmapLoaded(Bitmap image, String url) {
		// Once a row has been rebound to another position, no view has this tag and the bitmap is
		// dropped.
		ImageView imageView = (ImageView) this.adapter.listView
				.findViewWithTag(this.tag);
		if (imageView != null) {
			if ((image != null) && (!image.isRecycled())) {
				imageView.setImageBitmap(image);
				return;
			}
		}
		return;
	}
}
