/*
 * Delivers a finished bitmap to its BitmapCallback on the looper thread it was created on, adding
 * the stored URL, since the message carries only the bitmap.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageResultHandler extends Handler {
	final ImageLoader loader;
	private final BitmapCallback callback;
	private final String url;

	ImageResultHandler(ImageLoader loader, BitmapCallback callback,
			String url) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.url = url;
		return;
	}

	public void handleMessage(Message message) {
		this.callback.onBitmapLoaded((Bitmap) message.obj, this.url);
		return;
	}
}
