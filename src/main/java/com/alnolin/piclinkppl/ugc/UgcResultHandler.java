package com.alnolin.piclinkppl.ugc;

import android.content.Intent;
import android.os.Message;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.ShareResultHandler;
import com.alnolin.piclinkppl.searchlist.SearchResultInfo1Activity;

/**
 * Outcome of SetupUgc's work: 12 and 14 as for any share; 16 carries the uploaded picture, whose
 * detail page opens.
 */
class UgcResultHandler extends ShareResultHandler {

	UgcResultHandler(SetupUgc setupUgc) {
		super(setupUgc, setupUgc.progressDialog);
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes other than 16 go to ShareResultHandler, which handles 12 and 14 as for any share.
		if (msg.what != 16) {
			super.handleMessage(msg);
			return;
		}
		progressDialog.dismiss();
		Intent intent = new Intent(activity, SearchResultInfo1Activity.class);
		// msg.obj must be a Parcelable picture; the detail page reads it under
		// "picDataBean_First".
		intent.putExtra("picDataBean_First", (android.os.Parcelable) msg.obj);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
