/*
 * Bitmap helpers that resize to a target width or height while keeping the aspect ratio,
 * optionally with a rotation. decodeSampled decodes from two streams over the same image to save
 * memory, and getTempDir picks a temp directory for app data. scaleToWidth returns the input
 * itself when it is null or already has the requested width.
 */
package com.alnolin.piclinkppl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;

import com.alnolin.piclinkppl.DebugLog;

import java.io.File;
import java.io.InputStream;

public class BitmapUtils {
	
	public static Bitmap scaleToWidth(Bitmap input, int requestedWidth) {
		if (input != null) {
			int originWidth = input.getWidth();
			int originHeight = input.getHeight();
			int resizeWidth = requestedWidth;
			if (originWidth != resizeWidth) {
				// Height keeps the aspect ratio: a 400x300 bitmap asked for width 200 gets 200 /
				// 1.333 = 150, so both scales are 0.5.
				int resizeHeight = (int) (resizeWidth / ((float) originWidth / originHeight));
				//计算缩放比例
				float scaleWidth = ((float)resizeWidth) / originWidth;
				float scaleHeight = ((float)resizeHeight) / originHeight;
				//取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				input = Bitmap.createBitmap(input, 0, 0, originWidth, originHeight, matrix, true);
			}
		}
		
		return input;
	}
	
	public static Bitmap scaleAndRotate(Bitmap input, int requestedHeight, float rotateAngle) {
		if (input != null) {
			int originWidth = input.getWidth();
			int originHeight = input.getHeight();
			int resizeHeight = requestedHeight;
			if (originHeight != resizeHeight) {
				// Width keeps the aspect ratio: 400x300 asked for height 150 gets 150 * 1.333 =
				// 200.
				int resizeWidth = (int) (resizeHeight * ((float) originWidth / originHeight));
				DebugLog.debugLog("eleren", "----newheight--"+resizeHeight+"---------newWidth-"+resizeWidth);
				//计算缩放比例
				float scaleWidth = ((float)resizeWidth) / originWidth;
				float scaleHeight = ((float)resizeHeight) / originHeight;
				//取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// Rotation is applied after scaling, and createBitmap sizes the result to the
				// rotated bounds, so a 90-degree turn swaps width and height.
				matrix.postRotate(rotateAngle);
				input = Bitmap.createBitmap(input, 0, 0, originWidth, originHeight, matrix, true);
			} else {
				// Height already matches, so only the rotation is applied.
				Matrix matrix = new Matrix();
				matrix.setRotate(rotateAngle);
				input = Bitmap.createBitmap(input, 0, 0, originWidth, originHeight, matrix, true);
			}
		}
		
		return input;
	}
	
	public static Bitmap decodeSampled(InputStream streamForCheckParams, InputStream streamForData, int reqWidth) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first stream is read for the size only and yields no pixels, so the pixel data
			// must come from the second stream.
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeStream(streamForCheckParams, null,
					options);
			int w = options.outWidth;
			int h = options.outHeight;
			streamForCheckParams.close();
			int select = 1;
			// The sample size doubles while both halved sides stay at least reqWidth. For
			// 1600x1200 with reqWidth 300, 800x600 and 400x300 pass and 200x150 stops the loop,
			// giving 4 and a decode of about 400x300. If the bounds could not be read, the sides
			// are -1 and the size stays 1.
			while ((w / 2 >= reqWidth) && (h / 2 >= reqWidth)) {
				w /= 2;
				h /= 2;
				select *= 2;
			}
			
			options = new BitmapFactory.Options();
			options.inSampleSize = select;
			bitmap = BitmapFactory.decodeStream(streamForData, null,
					options);
			streamForData.close();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
    /**
     * Get a temp directory;
     */
    public static File getTempDir(Context context) {
        File external_file = null;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
            	String ss = Environment.getExternalStorageDirectory().getPath();
      			StatFs fileSystem = new StatFs(ss);
    			long blockSize = fileSystem.getBlockSize();
      			
      			// Available bytes divided by 1048576 gives whole MiB with integer division, so
      			// less than 1 MiB free rounds to 0 and falls back to the internal cache; the long
      			// block size keeps the product from overflowing int.
      			long availe_spare = (fileSystem.getAvailableBlocks() * blockSize) / 1048576L;
				DebugLog.debugLog("eleren","=="+"availe spare=="+availe_spare);
      			if (availe_spare <= 0) {
      				external_file = new File(context.getCacheDir(), "/PicLink/appdata/temp");
      			} else{
                    external_file = new File(Environment.getExternalStorageDirectory(), "/PicLink/appdata/temp");
      			}
            } else {
            	external_file = new File(context.getCacheDir(), "/PicLink/appdata/temp");
            }
            if (!external_file.exists()) {
                // Missing parent folders are created as well.
                external_file.mkdirs();
            }
            return external_file;
    }
	
}
