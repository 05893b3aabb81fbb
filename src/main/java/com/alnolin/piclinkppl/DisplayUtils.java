/*
 * Keeps screen metrics in static fields and offers helpers that scale sizes against them, read a
 * JPEG's EXIF orientation, decode a bitmap upright, and show a message dialog from any thread.
 * initDisplayMetrics must run before the metric fields or the scaling helpers are used, since the
 * fields stay 0 until then.
 */
package com.alnolin.piclinkppl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayUtils {
	/**
	 * Set only by initDisplayMetrics, as the larger and smaller of the default display's width and
	 * height, so they don't swap when the screen rotates.
	 */
	public static int longSide;
	public static int shortSide;

	public static float density;
	public static float dpi;

	private static int cacheA = 0;
	private static int cacheB = 0;

	public static int getShortSide() {
		return shortSide;
	}


	/**
	 * Scales relative to a density of 1.5: a value of 30 at density 2.0 gives 40, with the result
	 * truncated toward zero.
	 */
	public static int scaleByDensity( int value ){
		int retVal  = (int)(((float) value)*density/1.5);
		return retVal;
	}
	
	/**
	 * Divides the longer edge by 320, so 1280x960 gives 4, and an image under 320 pixels on both
	 * sides gives 0.
	 */
	public static int computeSampleSize(int width , int height){
		int max = height > width ? height:width;
		return max/320;
	}
		
	/**
	 * Paths that are null or lack one of the listed extensions return 0, as do a missing or
	 * unparsable tag, any exception, and every orientation value other than the three rotations.
	 */
	public static int readExifRotation(String filePath) {
		int rotateAngle = 0;
		if (filePath == null || !(filePath.endsWith(".jpg") || filePath.endsWith(".JPG") || filePath.endsWith(".jpeg")
				|| filePath.endsWith(".JPEG") || filePath.endsWith(".dat")) ) {
			return 0;
		}

		try {
			ExifInterface exif = new ExifInterface(filePath);
			String exifAngle = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (exifAngle != null && exifAngle.length() > 0) {
				switch (Integer.parseInt(exifAngle)) {
				case ExifInterface.ORIENTATION_NORMAL:
				default:
					rotateAngle = 0;
					break;
				case ExifInterface.ORIENTATION_UNDEFINED:
					rotateAngle = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotateAngle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotateAngle = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotateAngle = 90;
					break;
				}
			}
		} catch (Exception e) {

		}
		return rotateAngle;
	}
	
	/**
	 * 从图片文件decode带旋转的bitmap
	 * 
	 * @param filePath
	 *            不可能为空
	 */
	public static Bitmap decodeRotatedBitmap(String filePath,
			BitmapFactory.Options options) {
		// If the decode fails, or the options ask for bounds only, null is returned unrotated.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		if( filePath.endsWith(".jpg") || filePath.endsWith(".JPG")
				|| filePath.endsWith(".jpeg") || filePath.endsWith(".JPEG")
				|| filePath.endsWith(".dat")){
			// readExifRotation repeats the extension check and returns 0 for anything it can't
			// read, which leaves the bitmap as decoded.
			int degree = DisplayUtils.readExifRotation(filePath);
			if (degree != 0 && bitmap != null) {
				Matrix m = new Matrix();
				m.setRotate(degree);

				Bitmap tmp = bitmap;
				// The bounds cover the whole source bitmap, so only the matrix changes it; a 90 or
				// 270 degree turn swaps width and height.
				bitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(),
						tmp.getHeight(), m, false);
			}
		}

		return bitmap;
	}


	public static void initDisplayMetrics( Activity activity ){
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int tempShortSize = display.getWidth() > display.getHeight()? display.getHeight() : display.getWidth();
		int tempLongSize= display.getHeight() > display.getWidth()? display.getHeight() : display.getWidth();
		shortSide = tempShortSize;
		longSide = tempLongSize;
		
		density = dm.density;  
		dpi = dm.densityDpi;  
	}
	

	/**
	 * Scales against a 480-pixel short side: with shortSide 720, a value of 100 gives 150, and
	 * before initDisplayMetrics runs the result is 0.
	 */
	public static int scaleByShortSide( int value ){
		return (shortSide*value)/480;
	}

	public static int getLongSide() {
		return longSide;
	}

	public static void showMessageDialog( Context context , String text ){
		// thread id 1 is the main thread
		if( Thread.currentThread().getId() == 1 ){
			AlertDialog tipDialog = new AlertDialog.Builder( context ).create();
			tipDialog.setTitle("提示");
			tipDialog.setMessage( text );
			tipDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
			tipDialog.show();
		}else{
			// Dialogs must be shown from the main thread, so from any other thread AlertDialogTask
			// builds the same dialog on the main looper.
			new Handler(Looper.getMainLooper()).post(new AlertDialogTask(context, text));
		}
	}
	
	

}
