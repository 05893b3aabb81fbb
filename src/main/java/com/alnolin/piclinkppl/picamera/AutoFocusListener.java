/*
 * Starts the capture once autofocus finishes, whatever the focus result, asking the camera for a
 * JPEG that goes to the owning view's picture callback.
 */
package com.alnolin.piclinkppl.picamera;

import android.hardware.Camera;

import com.alnolin.piclinkppl.DebugLog;

class AutoFocusListener implements Camera.AutoFocusCallback {	
	final CameraSurfaceView owner;	
	AutoFocusListener(CameraSurfaceView owner) {
		this.owner = owner;
	}	
	@Override
	public void onAutoFocus(boolean succeeded, Camera paramCamera) {
		DebugLog.debugPrint("== auto focus ==");
		paramCamera.takePicture(null, null, this.owner.pictureCallback);
	}
}
