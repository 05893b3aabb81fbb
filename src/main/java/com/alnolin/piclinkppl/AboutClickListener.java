package com.alnolin.piclinkppl;

import android.view.View;

/**
 * The About page's back button: closes it as the back key does.
 */
class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// Runs after finish() so that the closing page slides out to the left.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
