/*
 * Turns the JPEG bytes from the camera into the saved photo. It decodes with a sample size chosen
 * from the image bounds, rotates by 90 degrees, and also scales when the height exceeds
 * screenWidth + 50. It then crops to the ShearPicView rectangle, mapped from preview to photo
 * coordinates, and writes the result to the owner's photoDir. The bitmap passes through the static
 * CameraSurfaceView.photoBitmap and is recycled afterwards. The shutter sound then plays, and
 * messageHandler gets MSG_PHOTO_SAVED or MSG_PHOTO_ERROR.
 */
package com.alnolin.piclinkppl.picamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Message;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.util.BitmapUtils;

import java.io.File;

class PictureTakenListener implements Camera.PictureCallback {	
	final CameraSurfaceView owner;	
	PictureTakenListener(CameraSurfaceView owner) {
		this.owner = owner;
	}	
	@Override
	public void onPictureTaken(byte[] data, Camera paramCamera) {
		BitmapFactory.Options options0 = new BitmapFactory.Options();
		DebugLog.debugLog("eleren", "---PictureCallback-----imgW--"+owner.pictureWidth+"----imgH--"+owner.pictureHeight);
		// The first pass reads only the bounds, so no pixels are allocated.
		options0.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options0);
		DebugLog.debugLog("eleren", "---PictureCallback-----options0.outWidth--"+options0.outWidth+"----options0.outHeight--"+options0.outHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// E.g. a 4000x3000 JPEG exceeds 3200x2400 and gets sample size 3, 2048x1536 gets 2, and
		// 1600x1200 exceeds neither limit and decodes at 1.
		if(options0.outWidth>3200||options0.outHeight>2400) {
			options.inSampleSize = 3;
		}
		else if(options0.outWidth>1600||options0.outHeight>1200) {
			options.inSampleSize = 2;
		}
		else {
			options.inSampleSize = 1;
		}

		options.inDither = false;
		options.inPurgeable = true;
		options.inTempStorage = new byte[12 * 1024];
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		DebugLog.debugLog("eleren", "--takepicture---first-------width--"+width+"-------height--"+height);
		// E.g. with screenWidth 1080, a decoded height above 1130 goes through scaleAndRotate with
		// 1130 as the target; otherwise the photo is only rotated.
		if(bitmap.getHeight()>(this.owner.screenWidth+50)) {
			DebugLog.debugLog("eleren", "------------- mBitmap0.getHeight()>screenW-----------");
			CameraSurfaceView.photoBitmap = BitmapUtils.scaleAndRotate(bitmap, this.owner.screenWidth+50, 90.0F);
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		else {
			Matrix matrix = new Matrix();
			matrix.setRotate(90.0F);
			CameraSurfaceView.photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// Sizes after rotation, used as the photo side of the crop mapping.
		width = CameraSurfaceView.photoBitmap.getWidth();
		height = CameraSurfaceView.photoBitmap.getHeight();
		DebugLog.debugLog("eleren", "--takepicture---second-------width--"+width+"-------height--"+height);
		int cropX = (int)ShearPicView.cropLeft;
		int cropY = (int)ShearPicView.cropTop;
		int cropW = (int)ShearPicView.cropWidth;
		int cropH = (int)ShearPicView.cropHeight;

		DebugLog.debugLog("eleren", "picture-jian-000-----sx-" + cropX
				+ "-----sy-" + cropY
				+ "-----sw-" + cropW
				+ "-----sh-" + cropH);

		// 将预览坐标系下的裁剪区域换算到照片坐标系
		float scaleW = (float)width/this.owner.previewWidth;
		float scaleH = (float)height/this.owner.previewHeight;
		DebugLog.debugLog("eleren", "picture-jian-----scaleW-" + scaleW
				+ "-----scaleH-" + scaleH);
		cropX = (int)(cropX*scaleW);
		// E.g. a 1130-wide photo over a 1080-wide preview gives scaleW 1.046, so a crop left of
		// 100 becomes 104.
		cropY = (int)((cropY-this.owner.offsetY)*scaleH);
		cropW = (int)(cropW*scaleW);
		cropH = (int)(cropH*scaleH);
		DebugLog.debugLog("eleren", "picture-jian-111----sx-" + cropX
				+ "-----sy-" + cropY
				+ "-----sw-" + cropW
				+ "-----sh-" + cropH);
		Matrix matrix1 = new Matrix();
		// Identity scale, so this createBitmap only cuts out the rectangle.
		matrix1.postScale(1.0F, 1.0F);
		CameraSurfaceView.photoBitmap = Bitmap.createBitmap(CameraSurfaceView.photoBitmap, cropX, cropY, cropW, cropH, matrix1, true);
		// Named by the millisecond, so two shots in one second keep both photos.
		File localFile = new File(this.owner.photoDir, System.currentTimeMillis() + ".jpg");
		boolean saved = false;
		try {
			CameraSurfaceView.savedPath = ImageUtils.saveBitmap(CameraSurfaceView.photoBitmap, localFile);
			// Reached only if saveBitmap returns without throwing.
			saved = true;
			DebugLog.debugLog("eleren", "==cs path==" + CameraSurfaceView.savedPath);
		}
		catch(Exception localException) {
			localException.printStackTrace();
			Message msg = new Message();
			// Carries whatever savedPath held before this attempt, since the failed call did not
			// assign it.
			msg.obj = CameraSurfaceView.savedPath;
			msg.what = CameraSurfaceView.MSG_PHOTO_ERROR;
			this.owner.messageHandler.sendMessage(msg);
		}
		// Recycled whether or not the save worked, so message handlers must use the file path, not
		// photoBitmap.
		if(CameraSurfaceView.photoBitmap != null && !CameraSurfaceView.photoBitmap.isRecycled()) {
			CameraSurfaceView.photoBitmap.recycle();
			CameraSurfaceView.photoBitmap = null;
		}
		// Plays on failure too, after the save attempt and before the saved message.
		this.owner.playShutterSound();
		// MSG_PHOTO_SAVED only for a photo that was saved; a failure sent MSG_PHOTO_ERROR.
		if (saved) {
			Message msg = new Message();
			msg.obj = CameraSurfaceView.savedPath;
			msg.what = CameraSurfaceView.MSG_PHOTO_SAVED;
			this.owner.messageHandler.sendMessage(msg);
		}
	}
}
