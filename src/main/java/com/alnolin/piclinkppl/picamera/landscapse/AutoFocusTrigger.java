/*
 * Turns the end of auto-focus into a capture: whether or not focus succeeded, it takes a picture
 * handled by the preview's pictureCallback.
 */
package com.alnolin.piclinkppl.picamera.landscapse;

import android.hardware.Camera;

import com.alnolin.piclinkppl.DebugLog;

class AutoFocusTrigger implements Camera.AutoFocusCallback {

	final CameraPreview cameraPreview;

	AutoFocusTrigger(CameraPreview cameraPreview) {
		this.cameraPreview = cameraPreview;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		DebugLog.debugPrint("== auto focus ==");
		camera.takePicture(null, null, cameraPreview.pictureCallback);
	}

}
