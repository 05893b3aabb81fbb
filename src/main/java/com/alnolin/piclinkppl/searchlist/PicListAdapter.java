/*
 * Binds a list of PicDataBean search results to rows that show a title and a picture. Rows are
 * recycled through a ViewHolder stored as the view's tag. Each bind tags the row's image view with
 * its position and asks an ImageLoader for the picture. A memory hit is shown at once; otherwise
 * the picture is cleared until a ListImageCallback finds the row by that tag.
 */
package com.alnolin.piclinkppl.searchlist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicDataBean;

import java.util.List;

public class PicListAdapter extends BaseAdapter {
	/**
	 * Must hold PicDataBean objects, since getView casts each element.
	 */
	List items;
	private ImageLoader imageLoader;
	Activity activity;
	ListView listView;
	private LayoutInflater inflater;
	/**
	 * Receives the open-link messages posted by ImageClickListener.
	 */
	Handler handler;

	public PicListAdapter(Activity activity, List items, ListView listView,
			Handler handler) {
		this.items = items;
		this.activity = activity;
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		// Decodes and scales pictures to width 400; this constructor leaves rounding off.
		this.imageLoader = new ImageLoader(activity, 400);
		this.handler = handler;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.search_result_item, null);
			holder = new ViewHolder(this);

			holder.image = (ImageView) convertView
					.findViewById(R.id.search_image);
			holder.title = (TextView) convertView.findViewById(R.id.title_view);
			holder.content = (TextView) convertView
					.findViewById(R.id.like_content_view);

			holder.image.setClickable(false);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String picUrl = ((PicDataBean) items.get(position)).getPicUrl();
		String picTitle = ((PicDataBean) items.get(position)).getTitle();


		holder.title.setText(picTitle);

		DebugLog.debugLog("eleren", "title--" + picTitle + "picUrl--" + picUrl);


		Bitmap bit = null;
		// The position tag lets the async callback find this row's image view
		String tag = "" + position;

		holder.image.setTag(tag);

		if (picUrl != null) {
			// The requested width is a third of shortSide, e.g. 1080 gives ?width=360 and 1000
			// gives 333; the width is part of the URL and so of the cache key and file name.
			bit = imageLoader.loadBitmap(
					picUrl + "?width="
							+ (DisplayUtils.shortSide / 3),
					new ListImageCallback(this, tag));
			// On a cache miss the row is cleared of the picture it showed before it was recycled,
			// until the callback arrives.
			if (bit != null && (!bit.isRecycled())) {
				holder.image.setImageBitmap(bit);
			} else {
				holder.image.setImageDrawable(null);
				DebugLog.debugPrint("bitmap===null---" + position);
			}
		} else {
			DebugLog.debugPrint("picUrl========null---" + position);
		}

		return convertView;
	}
}
