/*
 * Listens for taps on rows of the send-queue list and keeps the activity it was created for.
 */
package com.alnolin.piclinkppl.sendQueue;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{

	final SendQueueActivity activity;

	ItemClickListener(SendQueueActivity sendQueueActivity){
	activity = sendQueueActivity;
}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

}
