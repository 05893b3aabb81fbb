/*
 * Turns the captured JPEG into a cropped, saved portrait photo. It decodes the data at a reduced
 * sample size, rotates it 90 degrees, maps ShearPicView's screen crop onto the rotated bitmap,
 * crops it and saves it to the preview's saveDir. It then recycles the bitmap and reports the
 * result to the preview's handler, passing work through the static CameraPreview.croppedBitmap.
 */
package com.alnolin.piclinkppl.picamera.landscapse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Message;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.util.BitmapUtils;

import java.io.File;

class PictureTakenCallback implements Camera.PictureCallback {
	final CameraPreview preview;

	PictureTakenCallback(CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		float scaleW, scaleH;
		BitmapFactory.Options options0 = new BitmapFactory.Options();
		DebugLog.debugLog("eleren", "---PictureCallback-----imgW--" + preview.imgWidth
				+ "----imgH--" + preview.imgHeight);
		
		// A bounds-only decode reads the image size without allocating pixels, so the sample size
		// can be chosen first.
		options0.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options0);
		DebugLog.debugLog("eleren", "---PictureCallback-----options0.outWidth--" + options0.outWidth
				+ "----options0.outHeight--" + options0.outHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Thresholds on the full size: 3264x2448 takes 3, 2048x1536 takes 2, and 1600x1200 takes
		// 1.
		if ((options0.outWidth > 3200) || (options0.outHeight > 2400)) {
			options.inSampleSize = 3;
		} else {
			if ((options0.outWidth > 1600) || (options0.outHeight > 1200))
			{

				options.inSampleSize = 2;
			} else {
				
				options.inSampleSize = 1;
			}
		}
		options.inDither = false;
		options.inPurgeable = true;
		options.inTempStorage = new byte[12288];
		Bitmap mBitmap0 = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int w = mBitmap0.getWidth();
		int h = mBitmap0.getHeight();
		DebugLog.debugLog("eleren", "--takepicture---first-------width--" + w + "-------height--" + h);
		// Tall images go through BitmapUtils.scaleAndRotate with screenWidth + 50 as the size, and
		// smaller ones are only rotated; either way the source bitmap is recycled once the new one
		// exists.
		if (h > preview.screenWidth + 50) {
			DebugLog.debugLog("eleren", "------------- mBitmap0.getHeight()>screenW-----------");
			CameraPreview.croppedBitmap = BitmapUtils.scaleAndRotate(mBitmap0, preview.screenWidth + 50,
					90.0F);
			if ((mBitmap0 == null) || (mBitmap0.isRecycled())) {
			} else
				mBitmap0.recycle();
		} else {
			Matrix m = new Matrix();
			m.setRotate(90.0F);
			 CameraPreview.croppedBitmap = Bitmap.createBitmap(mBitmap0, 0, 0, w, h, m, true);
			if ((mBitmap0 == null) || (mBitmap0.isRecycled())) {
			} else
				mBitmap0.recycle();
		}
		
		w = CameraPreview.croppedBitmap.getWidth();
		h = CameraPreview.croppedBitmap.getHeight();
		DebugLog.debugLog("eleren", "--takepicture---second-------width--" + w + "-------height--" + h);

		int sy = (int) ShearPicView.cropLeft;
		// Moves the screen crop onto the rotated bitmap's axes: its left becomes the vertical
		// start, its height becomes the width, its width becomes the height, and the horizontal
		// start is measured back from the screen width.
		int sx = (int) (preview.screenWidth - ShearPicView.cropTop - ShearPicView.cropHeight);
		int sw = (int) ShearPicView.cropHeight;
		int sh = (int) ShearPicView.cropWidth;
		DebugLog.debugLog("eleren",
				"picture-jian-000-----sx-" + sx + "-----sy-" + sy + "-----sw-" + sw + "-----sh-" + sh);
		
		// Scales from preview pixels to bitmap pixels; a 1440-wide bitmap over a 720-wide preview
		// gives scaleW 2, so sx 100 becomes 200.
		scaleW = 1.0F * w / preview.previewWidth;
		scaleH = 1.0F * h / preview.previewHeight;
		DebugLog.debugLog("eleren", "picture-jian-----scaleW-" + scaleW + "-----scaleH-" + scaleH);
		sx = (int) (sx * scaleW);
		sy = (int) ((sy - preview.offsetY) * scaleH);
		sw = (int) (scaleW * sw);
		sh = (int) (sh * scaleH);
		DebugLog.debugLog("eleren",
				"picture-jian-111----sx-" + sx + "-----sy-" + sy + "-----sw-" + sw + "-----sh-" + sh);

		Matrix m = new Matrix();
		m.postScale(1.0F, 1.0F);
		// The scaled rectangle must lie inside croppedBitmap, or createBitmap throws
		// IllegalArgumentException before anything is saved.
		CameraPreview.croppedBitmap = Bitmap.createBitmap(CameraPreview.croppedBitmap, sx, sy, sw, sh, m, true);

		File imgFile = new File(preview.saveDir,
				System.currentTimeMillis() + ".jpg");
		boolean saved = false;
		try {
			CameraPreview.savedPath = ImageSaver.saveBitmapAsJpeg(CameraPreview.croppedBitmap, imgFile);
			saved = true;
			DebugLog.debugLog("eleren", "==cs path==" + CameraPreview.savedPath);
		} catch (Exception e) {
			e.printStackTrace();
			Message m2 = new Message();
			// The failure message carries the previous savedPath, because this save did not set
			// it.
			m2.obj = CameraPreview.savedPath;
			m2.what = CameraPreview.photoFailedWhat;
			preview.handler.sendMessage(m2);
		}
		// Recycled whether or not the save worked, so the bitmap does not outlive the capture.
		if ((CameraPreview.croppedBitmap == null) || (CameraPreview.croppedBitmap.isRecycled())) {
		} else {
			CameraPreview.croppedBitmap.recycle();
			CameraPreview.croppedBitmap = null;
		}

		// The saved message only for a photo that was saved; a failure sent its own message.
		if (saved) {
			Message m1 = new Message();
			m1.obj = CameraPreview.savedPath;
			m1.what = CameraPreview.photoSavedWhat;
			preview.handler.sendMessage(m1);
		}
	}
}
