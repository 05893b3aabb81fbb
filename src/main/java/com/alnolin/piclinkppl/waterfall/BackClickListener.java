/*
 * Click listener that closes the given activity by calling finish on it when the view is clicked.
 */
package com.alnolin.piclinkppl.waterfall;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final Test_Null activity;

	BackClickListener(Test_Null activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
