/*
 * Processes messages on the looper of the thread that created it, here the activity's main thread
 * during field initialization. Messages from the camera surface re-enable taking photos and decide
 * whether the flash controls show. A saved photo's path is recorded, sent to the media scanner and
 * passed to the search or UGC screen. Message 110, posted by the activity after it builds the UI,
 * sizes and attaches the preview and the crop overlay, then opens the screen to input by setting
 * the ready flag.
 */
package com.alnolin.piclinkppl.picamera;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicSearchActivity;
import com.alnolin.piclinkppl.ugc.SetupUgc;

class PicCameraHandler extends Handler {
	final PicCameraActivity activity;

	PicCameraHandler(PicCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == CameraSurfaceView.MSG_PREVIEW_READY) {
			activity.canTakePhoto = true;
			// The flash and switch button layout stays hidden unless the preview reports flash
			// on/off support.
			if (!this.activity.cameraController.supportsFlashOnOff()) {
				activity.buttonLayout.setVisibility(View.GONE);
			} else {
				activity.buttonLayout.setVisibility(View.VISIBLE);
			}
		} else if (msg.what == CameraSurfaceView.MSG_PHOTO_SAVED) {
			activity.canTakePhoto = true;
			// The camera surface sends the saved file path as a String in obj.
			activity.imagePath = (String) msg.obj;

			DebugLog.debugLog("eleren",
					"finishImagePath----" + activity.imagePath);
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_MEDIA_SCANNER_STARTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			intentFilter.addDataScheme("file");
			// Asks the media scanner to add the new photo, so the media store picks it up. (A
			// media-mounted broadcast is the system's own: apps may not send it.)
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.parse("file://" + activity.imagePath)));
			// Same routing as a gallery pick: "[-100]" goes to the UGC screen and any other
			// category goes to search.
			if (!activity.searchCategory.equals("[-100]")) {
				// 跳到搜索界面
				Intent defaultSearchIntent = new Intent(activity
						.getApplicationContext(),
						PicSearchActivity.class);
				defaultSearchIntent.putExtra("searchImageCat",activity.searchCategory);
				defaultSearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				defaultSearchIntent.putExtra("CAMERA_PIC_PATH", activity.imagePath);
				activity.startActivityForResult(defaultSearchIntent, 1);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Intent intent = new Intent(activity, SetupUgc.class);
				intent.putExtra("CAMERA_PIC_PATH", activity.imagePath);
				AppConfig.cameraPicPath = activity.imagePath;
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.stay_now);
			}
		} else if (msg.what == CameraSurfaceView.MSG_PHOTO_ERROR) {
			activity.canTakePhoto = true;
		} else if (msg.what == 110) {
			// Clears ready so the buttons do nothing while views are added.
			activity.ready = false;
			activity.previewWidth = activity.screenWidth;
			// Height is width times ratio, truncated; for example, width 1080 and ratio 1.5 give
			// 1620. At ratio 0 or below, the full screen height is used.
			if (activity.previewRatio > 0) {
				activity.previewHeight = (int) (activity.screenWidth * activity.previewRatio);
			} else {
				activity.previewHeight = activity.screenHeight;
			}
			DebugLog.debugLog("eleren", "-camerauiW----"
					+ activity.previewWidth + "-----camerauiH-"
					+ activity.previewHeight + "---csurface.h2w-"
					+ activity.previewRatio);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, activity.previewHeight);
			params.gravity = Gravity.CENTER_VERTICAL;
			// The preview fills the width, is previewHeight tall and is centered vertically, and
			// the controller is told that height.
			activity.cameraContainer.addView(activity.cameraController, params);
			activity.cameraController.previewHeight = activity.previewHeight;

			FrameLayout parent = (FrameLayout) activity
					.findViewById(R.id.shear_layout);

			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.getLongSide());
			params2.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL;
			parent.addView(activity.shearView, params2);
			// The crop frame's vertical limits are the band the preview covers; for example,
			// screen height 1920 and preview 1620 give minY 150 and maxY 1770. The preview gets
			// the same 150 as its offset.
			activity.shearView.minY = (activity.screenHeight - activity.previewHeight) / 2;
			activity.shearView.maxY = activity.shearView.minY+activity.previewHeight;
			activity.cameraController.offsetY = (int) activity.shearView.minY;// 位置
			activity.ready = true;
		}

	}

}
