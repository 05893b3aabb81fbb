/*
 * Compresses a bitmap to JPEG at quality 80 in memory, copies the bytes into a file and returns
 * the file's absolute path; it also returns the device model string.
 */
package com.alnolin.piclinkppl.picamera.landscapse;

import android.graphics.Bitmap;
import android.os.Build;

import com.alnolin.piclinkppl.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Returns the device model and saves a bitmap to disk as JPEG.
 */
public class ImageSaver {

 public static String getDeviceModel() {
  return Build.MODEL;
 }

 public static String saveBitmapAsJpeg(Bitmap bitmap, File f) throws IOException {
  ByteArrayOutputStream bos = new ByteArrayOutputStream();
  bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
  byte[] bitmapdata = bos.toByteArray();
  InputStream is = new ByteArrayInputStream(bitmapdata);
  // Replaces what an existing file held.
  FileOutputStream fos = new FileOutputStream(f, false);
  
  // Both streams are closed in finally, so the file handle is released even when a write throws;
  // the IOException still reaches the caller.
  try {
   byte[] buffer = new byte[1024];
   int size=0;
   // read returns -1 at the end, which stops the loop; a 2500-byte JPEG is written as chunks of
   // 1024, 1024 and 452 bytes.
   while( (size=is.read(buffer)) > 0){
    fos.write(buffer, 0, size);
   }
  } finally {
   is.close();
   fos.close();
  }
  String my_path = f.getAbsolutePath();
  DebugLog.debugPrint("==my path=="+my_path);
  return my_path;
 }
}
