/*
 * Handles the tutorial's done button: opens MainControl with FLAG_ACTIVITY_CLEAR_TOP, closes
 * FirstUseActivity and swaps in a push-left-in transition while the old screen stays still.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;

class FirstUseDoneClickListener implements OnClickListener
{
	final FirstUseActivity activity;
	
	FirstUseDoneClickListener(FirstUseActivity activity2)
	{
		activity = activity2;
	}
	
	@Override
	public void onClick(View arg0)
	{
		Intent intent = new Intent(activity.getApplicationContext(), MainControl.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
		// The transition override must follow startActivity and finish to apply to this change.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.stay_now);
	}
}
