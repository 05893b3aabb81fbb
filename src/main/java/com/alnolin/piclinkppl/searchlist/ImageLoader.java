/*
 * Loads remote pictures through two caches: soft-referenced bitmaps in memory keyed by URL, and
 * files in the app cache directory named from the URL's MD5. loadBitmap answers from memory at
 * once; otherwise it queues an ImageLoadTask on a thread pool and returns null. The task gets the
 * file through getLocalPath, decodes it, fills the memory cache and posts the bitmap to an
 * ImageResultHandler, which calls the BitmapCallback.
 */
package com.alnolin.piclinkppl.searchlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.alnolin.piclinkppl.util.HttpUtil;
import com.alnolin.piclinkppl.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	public Map cache;

	private ExecutorService executor;

	private Context context;

	private int screenWidth;

	boolean rounded;
	/**
	 * Target width for decoding; zero makes the task decode the file at full size.
	 */
	int sampleSize;

	public ImageLoader(Context context, int sampleSize) {
		this.context = context;
		this.cache = Collections.synchronizedMap(new HashMap());
		this.sampleSize = sampleSize;
		executor = Executors.newCachedThreadPool();
	}

	public ImageLoader(Context context, boolean rounded, int sampleSize) {
		this.context = context;
		this.cache = Collections.synchronizedMap(new HashMap());
		this.rounded = rounded;
		this.sampleSize = sampleSize;
		executor = java.util.concurrent.Executors.newCachedThreadPool();

		// Needs an Activity context; any other Context fails this cast.
		this.screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	// Downloads the URL into the given cache file unless it is already there.
	private String downloadToFile(File imgFile, String urlString)
			throws IOException {
		FileOutputStream fos = null;
		InputStream is = null;
		String local = imgFile.getAbsolutePath();

		// An existing file is taken as complete; a download that fails leaves no partial file.
		if (!imgFile.exists()) {

			is = HttpUtil.openStream(urlString);
			// Created before reading, so a null stream leaves an empty file behind.
			fos = new FileOutputStream(imgFile);

			byte[] buffer = new byte[1024];
			int readCount = 0;
			try {
				if (is != null) {
					while ((readCount = is.read(buffer)) != -1) {
						fos.write(buffer, 0, readCount);
					}
				}
			} catch (IOException e) {
				imgFile.delete();
				throw e;
			} finally {
				if (is != null)
					is.close();
				fos.close();
			}
		}

		return local;
	}

	// Returns the cached bitmap if still alive, otherwise loads it in the
	// background and reports it through the callback.
	public Bitmap loadBitmap(final String urlString,
			final BitmapCallback callback) {

		if (cache.containsKey(urlString)) {
			SoftReference bitmapRef = (SoftReference) cache.get(urlString);
			Bitmap bit = (Bitmap) bitmapRef.get();
			if (bit != null && !bit.isRecycled()) {
				return bit;
			}
		}

		// Created on the caller's thread and bound to its looper, so loadBitmap must be called on
		// a looper thread such as the UI thread.
		ImageResultHandler resultHandler = new ImageResultHandler(this,
				callback, urlString);
		executor.execute(new ImageLoadTask(this, urlString, resultHandler));

		// Null means the bitmap arrives later through the callback.
		return null;

	}

	public String getLocalPath(String urlString) throws IOException,
			NoSuchAlgorithmException {
		String cacheDir = context.getCacheDir() + "/";
		// The same URL always gives the same file name, and ThumbnailLoader builds its names the
		// same way in the same directory.
		File imgFileCheck = new File(cacheDir + Md5Util.md5(urlString) + ".jpg");

		if (imgFileCheck.exists()) {
			return imgFileCheck.getAbsolutePath();
		}

		return downloadToFile(imgFileCheck, urlString);
	}

}
