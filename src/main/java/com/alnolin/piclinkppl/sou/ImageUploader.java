/*
 * Copies an image file into a PicLink/sou folder and returns the copy's absolute path, or null if
 * opening, reading or writing fails. The folder is on external storage when that is mounted and at
 * least one whole megabyte is free. Otherwise it is in the app's cache directory. It is created if
 * missing.
 */
package com.alnolin.piclinkppl.sou;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUploader {

	private Context context;

	public ImageUploader(Context c) {
		this.context = c;
	}

	public String copyToCache(String path) {
		File file;
		File cacheDirectory;
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String state = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(state);

			// 获取分区状态
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Integer division to whole megabytes: e.g. 200 free blocks of 4096 bytes is 819200
			// bytes, which rounds down to 0 and so selects the cache directory.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);
			// 如果SD卡还有可用空间使用SD卡，否则使用手机内存

			if (availableSpare <= 0) {
				cacheDirectory = new File(context.getCacheDir(), "/PicLink/sou");
			} else {
				cacheDirectory = new File(
						Environment.getExternalStorageDirectory(), "/PicLink/sou");
			}

		} else {
			cacheDirectory = new File(context.getCacheDir(), "/PicLink/sou");
		}
		
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}

		// The name is "piclink" plus the current time in whole seconds. LoadHandler parses the
		// digits after "piclink" with Integer.parseInt, and a seconds count fits in an int.
		file = new File(cacheDirectory, "piclink" + System.currentTimeMillis()
				/ 1000);
		File src = new File(path);
		try {
			InputStream is = new FileInputStream(src);
			FileOutputStream baos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			if (is != null) {
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
			}

			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("e----------"+e);
			return null;
		}

		return file.getAbsolutePath();
	}
}
