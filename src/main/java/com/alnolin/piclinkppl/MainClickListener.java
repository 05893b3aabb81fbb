package com.alnolin.piclinkppl;

import android.view.View;

/**
 * The home screen's buttons. Each category button opens the camera with the search category that
 * the search server and the upload page know; 随手拍 opens it in upload mode ("[-100]").
 */
class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_button:
			// Every branch goes through MainControl.instance, which must exist before the home
			// screen takes clicks.
			MainControl.instance.openPersonPage();
			break;
		case R.id.setting_button:
			MainControl.instance.openSettingPage();
			break;
		// Both of these buttons open the camera with the same category, "[1]".
		case R.id.switch_piclink_btn:
		case R.id.switch_2code_btn:
			MainControl.instance.openCameraActivity("[1]", false);
			break;
		case R.id.switch_entertainment_btn:
			MainControl.instance.openCameraActivity("[4]", false);
			break;
		case R.id.switch_book_btn:
			MainControl.instance.openCameraActivity("[5]", false);
			break;
		case R.id.switch_shangjia_btn:
			MainControl.instance.openCameraActivity("[12]", false);
			break;
		case R.id.switch_suishoupai_btn:
			MainControl.instance.openCameraActivity("[-100]", false);
			break;
		default:
			break;
		}
	}
}
