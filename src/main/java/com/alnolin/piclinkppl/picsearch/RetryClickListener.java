package com.alnolin.piclinkppl.picsearch;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Dialog "重试" action: restarts the scan cursor and sends message 104, the same code as
 * msgStartSearch, to rerun the search.
 */
class RetryClickListener implements DialogInterface.OnClickListener{

	final PicSearchActivity activity;
	
	RetryClickListener(PicSearchActivity activity){
		this.activity = activity;
	}

	/*
	 * retry to go to the search session
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// start the search action again
		activity.startCursorAnimation();
		Message msg = new Message();
		// Must match the start-search code that SearchHandler handles (104).
		msg.what = 104;
		activity.searchHandler.sendMessage(msg);
	}

}
