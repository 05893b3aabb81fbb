/*
 * Opens the detail screen for a tapped search result, passing its PicDataBean as an extra, with a
 * push-left transition.
 */
package com.alnolin.piclinkppl.searchlist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicDataBean;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

	final SearchResultActivity activity;

	ResultItemClickListener(SearchResultActivity activity) {
		super();
		this.activity = activity;

		return;
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) {


		DebugLog
				.debugPrint("OnClick-------searchresult--------" + position);

		// The list position indexes straight into the activity's result beans, so the rows must
		// follow that order.
		PicDataBean _picDataBean = (PicDataBean) activity.picDatas
				.getBeans().get(position);

		Intent _intent = new Intent(activity,
				SearchResultInfo1Activity.class);
		// PicDataBean has to be Serializable or Parcelable for this putExtra overload.
		_intent.putExtra("picDataBean_First", _picDataBean);
		activity.startActivity(_intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);

		return;
	}
}
