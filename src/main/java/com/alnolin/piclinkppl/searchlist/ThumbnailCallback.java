/*
 * Receives a thumbnail bitmap loaded in the background, together with the URL it was requested
 * for.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
	public void onBitmapLoaded(Bitmap bitmap, String url);
}
