/*
 * Hands a loaded thumbnail to its ThumbnailCallback on the looper thread it was created on, adding
 * the URL stored at creation, since the message carries only the bitmap.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ThumbnailResultHandler extends Handler {
	final ThumbnailLoader loader;
	private final ThumbnailCallback callback;
	private final String url;

	ThumbnailResultHandler(ThumbnailLoader loader, ThumbnailCallback callback,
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
