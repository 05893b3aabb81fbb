/*
 * Runs one ThumbnailLoader request on its own thread. It gets the URL's cached file, decodes it
 * and optionally rounds it. It then stores the bitmap in the loader's soft-reference map and posts
 * it to the result handler. Exceptions are only printed, so on failure no callback fires.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.alnolin.piclinkppl.util.BitmapRounder;
import com.alnolin.piclinkppl.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;

class ThumbnailLoadTask implements Runnable {
	final ThumbnailLoader loader;
	private String url;
	private Handler handler;

	public ThumbnailLoadTask(ThumbnailLoader loader, String urlString,
			Handler resultHandler) {

		this.loader = loader;
		this.url = urlString;
		this.handler = resultHandler;
	}

	public void run() {
		Bitmap bit = null;
		try {
			// May block on a network download when no file is cached yet.
			String local = loader.getLocalPath(url);

			if (loader.sampleSize != 0) {
				File file = new File(local);
				if (file.exists()) {
					bit = BitmapUtils.decodeSampled(
							new FileInputStream(file),
							new FileInputStream(file), loader.sampleSize);
					bit = BitmapUtils.scaleToWidth(bit,
							loader.sampleSize);
				}
			} else {
				bit = BitmapFactory.decodeFile(local);
			}
			if (bit != null) {

				if (loader.rounded) {
					bit = BitmapRounder.round(bit);
				}
				loader.cachedBitmaps.put(url, new SoftReference(bit));
				// The bitmap travels as obj with what 0; the result handler ignores what and casts
				// obj.
				Message msg = handler.obtainMessage(0, bit);
				handler.sendMessage(msg);
			} else {
				// Undecodable file: drop it so it is downloaded again next time
				File file = new File(local);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
