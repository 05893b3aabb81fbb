/*
 * Reacts to a 108 bind result. When arg1 is 0 it shows a toast, switches the send button's
 * background and opens ShareActivity with the same image path, title and search bean extras the
 * send button uses. Any other arg1 shows a failure toast and opens nothing.
 */
package com.alnolin.piclinkppl.searchlist;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.ShareActivity;

class ShareBindHandler extends Handler{
	
	final SearchResultInfo1Activity activity;
	ShareBindHandler(SearchResultInfo1Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The base Handler.handleMessage does nothing, so this call does not affect the switch
		// below.
		super.handleMessage(msg);

		switch (msg.what) {
		case 108:
			if (msg.arg1 == 0) {
				
				Toast.makeText(activity.getApplicationContext(),
						"\u7ed1\u5b9a\u65b0\u6d6a\u5fae\u535a\u6210\u529f", Toast.LENGTH_SHORT).show();
				
				activity.sendButton
						.setBackgroundResource(R.drawable.si_niusendsina_btn);

			
				Intent intent = new Intent(activity, ShareActivity.class);
				intent.putExtra("IMGURL_TAG", activity.shareImageUrl);
				intent.putExtra("tiletile", activity.title);
				intent.putExtra("picDataBean", activity.searchBean);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivityForResult(intent, 1);

				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				System.out.println("handleMessage---------2");
			} else {
				Toast.makeText(activity.getApplicationContext(),
						"\u7ed1\u5b9a\u65b0\u6d6a\u5931\u8d25,\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}
}
