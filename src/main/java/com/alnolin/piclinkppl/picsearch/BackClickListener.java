/*
 * Closes the search screen when the view with the search_back_button id is clicked, finishing the
 * activity and playing the right-slide exit animation.
 */
package com.alnolin.piclinkppl.picsearch;

import android.view.View;

import com.alnolin.piclinkppl.R;

class BackClickListener implements android.view.View.OnClickListener{

	final PicSearchActivity activity;
	
	BackClickListener(PicSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_back_button) {
			activity.finish();
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

}
