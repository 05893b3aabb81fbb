/*
 * Single click handler shared by the camera screen's buttons; it picks an action by view id and
 * reads and writes the activity's package fields. Every action is skipped while the activity's
 * ready flag is false, that is, while the handler is still laying out the preview.
 */
package com.alnolin.piclinkppl.picamera;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.R;

class PicCameraClickListener implements View.OnClickListener {
	final PicCameraActivity activity;

	PicCameraClickListener(PicCameraActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.flash_btn:
			if (this.activity.ready) {
				// The flash mode string, torchOn and the button icon change together, so the icon
				// shows the real torch state.
				if (activity.torchOn) {
					activity.cameraController.setFlashMode("off");
					activity.torchOn = false;
					activity.flashButton
							.setBackgroundResource(R.drawable.camera_flash_no);
				} else {
					activity.cameraController.setFlashMode("torch");
					activity.flashButton
							.setBackgroundResource(R.drawable.camera_flash_yes);
					activity.torchOn = true;
				}
			}
			break;
		case R.id.exit_button:
			if (this.activity.ready) {
				activity.finish();
				activity.overridePendingTransition(R.anim.stay_now,
						R.anim.push_left_out);
			}
			break;
		case R.id.take_button:
			if (activity.canTakePhoto) {
				if (this.activity.ready) {
					activity.cameraController.startAutoFocus();
					// Blocks further shots until the handler gets a preview-ready, saved or error
					// message and sets the flag again.
					activity.canTakePhoto = false;
				}
			}
			break;
		case R.id.photo_button:
			if (this.activity.ready) {
				// 获取相册
				Intent intent_1 = new Intent(Intent.ACTION_GET_CONTENT);
				intent_1.addCategory(Intent.CATEGORY_OPENABLE);
				intent_1.setType("image/*");

				// Request code 33 is the value onActivityResult checks before it reads the picked
				// image.
				activity.startActivityForResult(intent_1, 33);

				Toast.makeText(activity, "进入系统相册选图", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}
}
