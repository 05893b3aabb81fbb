/*
 * Closes the search result screen on click and plays a slide-to-the-right exit animation.
 */
package com.alnolin.piclinkppl.searchlist;

import android.view.View;

import com.alnolin.piclinkppl.R;

class BackClickListener implements View.OnClickListener {
	final SearchResultActivity activity;

	BackClickListener(SearchResultActivity activity) {
		super();
		this.activity = activity;
		return;
	}

	public void onClick(View v) {


		activity.finish();
		// Called right after finish so the closing transition uses these animations.
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);

		return;
	}
}
