/*
 * Closes the empty-result screen when its back button is clicked; clicks from any other view are
 * ignored.
 */
package com.alnolin.piclinkppl.searchlist;

import android.view.View;

import com.alnolin.piclinkppl.R;

class SearchNullClickListener implements View.OnClickListener {
	final SearchResultNullActivity activity;

	SearchNullClickListener(SearchResultNullActivity activity) {
		super();
		this.activity = activity;

		return;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.searchnull_back_button:
			// No transition override here, so the default closing animation plays.
			activity.finish();
			break;

		default:
			break;
		}
		return;
	}
}
