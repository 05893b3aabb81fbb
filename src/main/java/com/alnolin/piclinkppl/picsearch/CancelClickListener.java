/*
 * Handles the dialog's negative button: dismisses the dialog, then finishes the search activity
 * with the right-slide exit animation, ending the search without retrying it.
 */
package com.alnolin.piclinkppl.picsearch;

import android.content.DialogInterface;

import com.alnolin.piclinkppl.R;

class CancelClickListener implements DialogInterface.OnClickListener{

	final PicSearchActivity activity;
	
	CancelClickListener(PicSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
