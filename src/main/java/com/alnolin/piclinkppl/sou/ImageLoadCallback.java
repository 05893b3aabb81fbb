/*
 * Receives a loaded avatar bitmap and puts it into the list's view whose tag matches the row
 * position given at creation.
 */
package com.alnolin.piclinkppl.sou;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnolin.piclinkppl.searchlist.BitmapCallback;

class ImageLoadCallback implements BitmapCallback {
	private final String tag;

	final FavoritesAdapter adapter;

	ImageLoadCallback(FavoritesAdapter favoritesAdapter, String str) {
		adapter = favoritesAdapter;
		tag = str;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		ImageView iv = (ImageView) adapter.listView.findViewWithTag(tag);
		// Null if no view in the list carries that tag any more, e.g. after the row was reused;
		// then the bitmap is dropped.
		if (iv != null)
			iv.setImageBitmap(bitmap);
		
	}
}
