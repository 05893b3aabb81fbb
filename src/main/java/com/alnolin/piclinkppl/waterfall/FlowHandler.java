/*
 * Runs on the UI thread and places each finished image tile into the waterfall. A message carries
 * the tile and its display height, picks the currently shortest column, adds the tile there and
 * updates that column's arrays and maps held on the activity.
 */
package com.alnolin.piclinkppl.waterfall;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.alnolin.piclinkppl.waterfall.weight.FlowView;

class FlowHandler extends Handler {

	private static final int MSG_IMAGE_FETCHED = 1;

	final Test_Null host;

	FlowHandler(Test_Null host) {
		this.host = host;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case MSG_IMAGE_FETCHED:
			FlowView view = ((FlowView) msg.obj);
			int width = msg.arg1;
			int height = msg.arg2;
			String url = view.getImageUrl();

			// The shortest column wins, so with heights {300, 120} the tile goes to column 1.
			int c = host.indexOfMin(host.columnHeights);
			view.setColumn(c);
			view.setPadding(host.padding, 0, host.padding, 0);
			// The next tile's choice depends on this running sum, so it must be added before the
			// next message is handled.
			host.columnHeights[c] += height;

			host.urlMap.put(view.getId(), url);
			host.viewMap.put(view.getId(), view);

			((LinearLayout) host.columns.get(c)).addView(view);

			host.columnCounts[c]++;
			host.columnViews[c].put(host.columnCounts[c],
					host.columnHeights[c]);
			host.columnLastIndex[c] = host.columnCounts[c];

			break;
		}
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(msg, uptimeMillis);
	}

}
