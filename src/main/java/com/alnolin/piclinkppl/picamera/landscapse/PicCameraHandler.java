/*
 * Handles CameraPreview's messages and the activity's own layout message by changing
 * PicCameraActivity's fields and views. The preview-ready, saved and failed messages each turn
 * capture back on. A saved photo is sent to the media scanner and routed to the search or UGC
 * screen. Message 110 sizes and adds the preview and crop frame, then passes the frame's left
 * bound to the preview as offsetY.
 */
package com.alnolin.piclinkppl.picamera.landscapse;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

	PicCameraHandler(PicCameraActivity a) {
		this.activity = a;
	}

	@Override
	public void handleMessage(final Message msg) {
		// Shows the flash controls only when the camera reports it can switch its flash on and
		// off.
		if (msg.what == CameraPreview.previewReadyWhat) {

			activity.captureEnabled = true;
			if (!activity.cameraController.supportsFlashOnOff()) {
				activity.buttonLayout.setVisibility(View.GONE);
			} else {
				activity.buttonLayout.setVisibility(View.VISIBLE);
			}

		} else if (msg.what == CameraPreview.photoSavedWhat) {
			activity.captureEnabled = true;

			// 根据CameraPreview返回的消息传值，获取拍照获取的文件路径
			activity.finishImagePath = (String) msg.obj;
			DebugLog.debugLog("demouser", "finishImagePath----"
					+ activity.finishImagePath);

			IntentFilter filter = new IntentFilter(
					Intent.ACTION_MEDIA_SCANNER_STARTED);
			filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			filter.addDataScheme("file");
			// Asks the media scanner to add the new photo, so the gallery picks it up. (A
			// media-mounted broadcast is the system's own: apps may not send it.) The filter above
			// is built but never registered.
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.parse("file://" + activity.finishImagePath)));

			// 根据activity.searchImageCat判断其为拍照搜索还是UGC拍照选图
			if (!activity.searchImageCat.equals("[-100]")) {
				Intent intent = new Intent(activity.getApplicationContext(),
						PicSearchActivity.class);
				intent.putExtra("searchImageCat", activity.searchImageCat);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("CAMERA_PIC_PATH", activity.finishImagePath);

				// 构造Intent方便携带CAMERA_PIC_PATH数据
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Intent intent = new Intent(activity, SetupUgc.class);
				intent.putExtra("CAMERA_PIC_PATH", activity.finishImagePath);
				AppConfig.cameraPicPath = activity.finishImagePath;
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.stay_now);
			}

		} else if (msg.what == CameraPreview.photoFailedWhat) {
			activity.captureEnabled = true;
		} else if (msg.what == 110) { // 布局预览区域和裁剪框

			// Button taps are ignored during this block and allowed again at its end.
			activity.uiEnabled = false;
			activity.cameraUiWidth = activity.screenWidth; // 裁剪图片宽度与屏幕宽度一致

			// 长宽比不固定(计算得出长宽比)
			if (PicCameraActivity.previewRatio > 0) {
				// With screenWidth 720 and previewRatio 1.5, cameraUiHeight = 1080.
				activity.cameraUiHeight = (int) (activity.screenWidth * PicCameraActivity.previewRatio);
			} else {
				// 长宽比固定
				activity.cameraUiHeight = activity.screenHeight; // 裁剪图片高度与屏幕高度一致
			}

			DebugLog.debugLog("demouser", "-camerauiW----"
					+ activity.cameraUiWidth + "-----camerauiH-"
					+ activity.cameraUiHeight + "---csurface.h2w-" + PicCameraActivity.previewRatio);

			// 绘制预览区域（一部分屏幕）
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					activity.cameraUiHeight, ViewGroup.LayoutParams.MATCH_PARENT);
			// 摆正图片位置
			params.gravity = Gravity.CENTER_HORIZONTAL;
			activity.cameraLayout.addView(activity.cameraController, params);
			activity.cameraController.previewHeight = activity.cameraUiHeight;

			FrameLayout shearlayout = (FrameLayout) activity
					.findViewById(R.id.shear_layout);

			// The crop view is as wide as the long side, so its x coordinates line up with the
			// screen's.
			int longSide = DisplayUtils.getLongSide();

			// 绘制裁剪框
			FrameLayout.LayoutParams cameraRootL = new FrameLayout.LayoutParams(
					longSide, ViewGroup.LayoutParams.MATCH_PARENT);
			cameraRootL.gravity = Gravity.CENTER;
			shearlayout.addView(activity.shearView, cameraRootL);

			// With screenHeight 1280 and cameraUiHeight 960, boundLeft = 160 and boundRight =
			// 1120, so the frame can move and grow horizontally only over the preview; offsetY
			// receives the same 160.
			activity.shearView.boundLeft = (activity.screenHeight - activity.cameraUiHeight) / 2; // 预览窗口左边界
			activity.shearView.boundRight = activity.shearView.boundLeft
					+ activity.cameraUiHeight; // 预览窗口右边界
			activity.cameraController.offsetY = (int) activity.shearView.boundLeft;

			activity.uiEnabled = true;
		}
	}
}
