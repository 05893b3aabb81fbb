/*
 * Acts on two requests on the result activity's thread. A message with what 1 opens a URL string
 * in the web screen. A message with what 2 builds a fresh adapter over the activity's current
 * results and attaches it to the list.
 */
package com.alnolin.piclinkppl.searchlist;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SearchResultHandler extends Handler {
	final SearchResultActivity activity;

	SearchResultHandler(SearchResultActivity activity) {
		super();
		this.activity = activity;
		return;
	}

	public void handleMessage(Message message) {

		switch (message.what) {

		// Open the clicked link in the web view
		case 1:

			String result_info_url_tag = (String) message.obj;

			Intent _intent = new Intent(activity, SearchResultInfoWebActivity.class);
			_intent.putExtra("RESULT_INFO_URL_TAG",
					result_info_url_tag);
			// If the web screen is already in the back stack, the screens above it are closed
			// instead of stacking another copy.
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(_intent);

			break;

		// Results are ready: rebuild the list adapter
		case 2:

			activity.resultHelper = new PicListAdapter(activity, activity.picDatas.getBeans(),
					activity.resultList, activity.handler);
			activity.resultList.setAdapter(activity.resultHelper);

			activity.resultHelper.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
