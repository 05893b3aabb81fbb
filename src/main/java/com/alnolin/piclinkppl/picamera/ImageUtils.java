/*
 * Static helpers for the camera screen: one returns the device model from the platform build info,
 * and the other writes a bitmap to a file as JPEG, logs the absolute path and returns it.
 */
package com.alnolin.piclinkppl.picamera;

import android.graphics.Bitmap;
import android.os.Build;

import com.alnolin.piclinkppl.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	public static String getDeviceModel() {

		Build build = new Build();
		return Build.MODEL;
	}

	/**
	 * Compresses to JPEG at quality 80 in memory, then copies the bytes to the file, replacing
	 * what it held. Returns the absolute path.
	 */
	public static String saveBitmap(Bitmap bitmap, File file)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		InputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
		FileOutputStream fileOutputStream = new FileOutputStream(file, false);
		try {
			int len = -1;
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read reports no more bytes; the whole image is
			// already in memory.
			while ((len = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, len);
			}
		} finally {
			// Runs even if a write throws, so both streams are closed and the exception still
			// propagates.
			inputStream.close();
			fileOutputStream.close();
		}
		String filepath = file.getAbsolutePath();
		DebugLog.debugPrint("==my path==" + filepath);
		return filepath;
	}
}
