/*
 * Closes the send-queue screen when its back button is tapped, then sets the push-right enter and
 * exit animations for the transition.
 */
package com.alnolin.piclinkppl.sendQueue;

import android.view.View;

import com.alnolin.piclinkppl.R;

class BackClickListener implements View.OnClickListener {

	final SendQueueActivity activity;

	BackClickListener(SendQueueActivity sendQueueActivity){
	activity = sendQueueActivity;
}

	@Override
	public void onClick(View view) {
		activity.finish();
		// This call comes right after finish() so the animations apply to this exit.
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);

	}

}
