/*
 * Closes the favorites screen on a back-button tap, choosing the enter animation by which screen
 * opened it.
 */
package com.alnolin.piclinkppl.sou;

import android.view.View;

import com.alnolin.piclinkppl.R;

class BackClickListener implements View.OnClickListener {

	final SoucangActivity activity;

	BackClickListener(SoucangActivity soucangActivity){
	this.activity = soucangActivity;
}

	@Override
	public void onClick(View view) {
		activity.finish();
		// Only a fromTag of exactly "PersonActivity" uses push_right_in. Null or any other value
		// uses stay_now.
		if ("PersonActivity".equals(activity.fromTag)) {
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else {
			activity.overridePendingTransition(R.anim.stay_now,
					R.anim.push_right_out);
		}
	}

}
