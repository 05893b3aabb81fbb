/*
 * Turns a click on a list row's picture into an open-link request posted to the adapter's handler,
 * or a short toast when the item has no link.
 */
package com.alnolin.piclinkppl.searchlist;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicDataBean;

class ImageClickListener implements View.OnClickListener {
	final ViewHolder holder;

	ImageClickListener(ViewHolder holder) {
		super();
		this.holder = holder;
		return;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_image:
			// The tag holds the row position as a string, set by the adapter for each bind.
			int idx = Integer.parseInt((String) v.getTag());

			String picImage = ( (PicDataBean) holder.adapter.items
					.get(idx) )
					.getLinkUrl();
			if (picImage != null) {
				if (!picImage.startsWith("http://") && !picImage.startsWith("https://")) {
					picImage = "http://" + picImage;
				}

				Message msg=new Message();
				msg.obj=picImage;
				msg.what=1;
				holder.adapter.handler.sendMessage(msg);
				DebugLog.debugPrint("OnClickListener--picImage-----"
						+ picImage);
			} else {
				Toast.makeText(holder.adapter.activity, "抱歉，图片无链接",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}
}
