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

/**
 * Like ImageLoader, the cache here is keyed by URL.
 */
public class ThumbnailLoader {
	// Each loaded bitmap under its URL; written by the load threads
	final Map cachedBitmaps = Collections.synchronizedMap(new HashMap());

	private Context context;

	private int screenWidth;

	boolean rounded;
	int sampleSize;

	/**
	 * Throws ClassCastException unless the context is an Activity.
	 */
	public ThumbnailLoader(Context context, boolean rounded, int sampleSize) {
		this.context = context;
		this.rounded = rounded;
		this.sampleSize = sampleSize;

		this.screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
	}
	
	private String downloadToFile(File imgFile, String urlString)
			throws IOException {
		FileOutputStream fos = null;
		InputStream is = null;
		String local = imgFile.getAbsolutePath();

		// An existing file is taken as complete; with no stream an empty file is created, and a
		// download that fails leaves no partial file.
		if (!imgFile.exists()) {

			is = HttpUtil.openStream(urlString);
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

	public Bitmap loadBitmap(final String urlString,
			final ThumbnailCallback callback) {

		// A bitmap loaded for this URL and still alive is returned without starting a load.
		SoftReference cachedBitmap = (SoftReference) cachedBitmaps.get(urlString);
		if (cachedBitmap != null) {
			Bitmap bit = (Bitmap) cachedBitmap.get();
			if (bit != null && !bit.isRecycled()) {
				return bit;
			}
		}
		ThumbnailResultHandler resultHandler = new ThumbnailResultHandler(this,
				callback, urlString);
		// Each miss starts a new thread, with no pool and no limit on concurrent loads.
		Thread thread = new Thread(new ThumbnailLoadTask(this, urlString, resultHandler));
		thread.start();
		
		return null;

	}

	public String getLocalPath(String urlString) throws IOException,
			NoSuchAlgorithmException {
		// The cache file name is the MD5 of the URL plus ".jpg", which is the same naming
		// ImageLoader uses for its cache files.
		String cacheDir = context.getCacheDir() + "/";
		File imgFileCheck = new File(cacheDir + Md5Util.md5(urlString) + ".jpg");

		if (imgFileCheck.exists()) {
			return imgFileCheck.getAbsolutePath();
		}

		return downloadToFile(imgFileCheck, urlString);
	}
	
}
