/*
 * Routes taps on the camera screen's buttons to PicCameraActivity, reading and writing its
 * uiEnabled, captureEnabled and flashOn fields directly. Each action does nothing while uiEnabled
 * is false, and PicCameraHandler clears that flag while it lays out the views.
 */
package com.alnolin.piclinkppl.picamera.landscapse;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.R;

class CameraClickListener implements View.OnClickListener {
	final PicCameraActivity activity;

	CameraClickListener(PicCameraActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.photo_button:
			if (activity.uiEnabled) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// Request code 33 is the value onActivityResult checks to treat the result as a
				// gallery pick.
				activity.startActivityForResult(intent, 33);
				Toast.makeText(activity, "进入系统相册选图", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.take_button:
			if (activity.captureEnabled && activity.uiEnabled) {
				// Clearing captureEnabled blocks repeat shots until PicCameraHandler sets it again
				// on a preview-ready, saved or failed message.
				activity.cameraController.startAutoFocus();
				activity.captureEnabled = false;
			}
			break;
		case R.id.exit_button:
			if (activity.uiEnabled) {
				activity.finish();

				activity.overridePendingTransition(R.anim.stay_now,
						R.anim.push_left_out);
			}
			break;
		case R.id.flash_btn:
			if (activity.uiEnabled) {
				// flashOn holds the only record of the light's state; the button just swaps
				// drawables to match it, and "torch" keeps the light on continuously.
				if (activity.flashOn) {
					activity.cameraController.setFlashMode("off");
					activity.flashOn = false;
					activity.flashButton
							.setBackgroundResource(R.drawable.land_camera_flash_no);
				} else {
					activity.cameraController.setFlashMode("torch");
					activity.flashButton
							.setBackgroundResource(R.drawable.land_camera_flash_yes);
					activity.flashOn = true;
				}
			}
			break;
		}
	}
}
