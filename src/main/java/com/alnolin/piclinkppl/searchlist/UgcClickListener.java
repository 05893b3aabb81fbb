/*
 * Opens the SetupUgc screen from the search results, forwarding the search category and the camera
 * picture path that the result activity was itself started with.
 */
package com.alnolin.piclinkppl.searchlist;

import android.content.Intent;
import android.view.View;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.ugc.SetupUgc;

class UgcClickListener implements View.OnClickListener {

	final SearchResultActivity activity;

	UgcClickListener(SearchResultActivity activity) {
		super();
		this.activity = activity;

		return;
	}

	public void onClick(View v) {

		Intent intent2 = activity.getIntent();
		// Null when the starting intent had no such extra; it is forwarded unchanged.
		String cameraPicPath = intent2.getStringExtra("CAMERA_PIC_PATH");

		Intent _intent = new Intent(activity, SetupUgc.class);
		_intent.putExtra("searchImageCat", activity.searchCategory);
		_intent.putExtra("CAMERA_PIC_PATH", cameraPicPath);
		activity.startActivity(_intent);
		activity.overridePendingTransition(R.anim.push_top_in,
				R.anim.stay_now);

		return;
	}
}
