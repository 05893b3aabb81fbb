/*
 * Handles the web screen's toolbar: back closes the screen, the other three buttons move the web
 * view back or forward or reload it, and unknown views are ignored.
 */
package com.alnolin.piclinkppl.searchlist;

import android.view.View;

import com.alnolin.piclinkppl.R;

class WebToolbarClickListener implements View.OnClickListener {
	final SearchResultInfoWebActivity activity;

	WebToolbarClickListener(SearchResultInfoWebActivity activity) {
		super();
		this.activity = activity;

		return;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.sweb_back_button) {
			activity.finish();
			// Screens opened from SettingActivity or SIActivity_SI1 slide out to the right; any
			// other origin, including a null fromActivity, slides down.
			if ("SettingActivity".equals(activity.fromActivity)
					|| "SIActivity_SI1".equals(activity.fromActivity)) {
				activity.overridePendingTransition(
						R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				activity.overridePendingTransition(
						R.anim.stay_now, R.anim.push_down_out);
			}

			return;
		}

		if (v.getId() == R.id.sweb_webback_button) {
			activity.webView.goBack();
			return;
		}

		if (v.getId() == R.id.sweb_webforwards_button) {
			activity.webView.goForward();
			return;
		}

		if (v.getId() == R.id.sweb_webrefresh_button) {
			activity.webView.reload();
			return;
		}

		return;
	}
}
