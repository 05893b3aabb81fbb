/*
 * Adapts a list of SendQueueBean entries to rows, each showing an image decoded from the entry's
 * image path and a shortened copy of its text. A ViewHolder stored as the row view's tag lets
 * recycled rows skip findViewById, so id lookups run only when a row is first inflated. Item ids
 * are just the row positions.
 */
package com.alnolin.piclinkppl.sendQueue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.searchlist.ImageLoader;

import java.util.List;

public class SendQueueAdapter extends BaseAdapter{

	private Activity activity;
	private LayoutInflater inflater;
	private ListView listView;


	private ImageLoader imageLoader;
	
	private Handler handler;
	
	private List queue;
	
	public SendQueueAdapter(Activity a, List q,ListView view,Handler h) {
		activity = a;
		listView = view;
		inflater = activity.getLayoutInflater();

		imageLoader = new ImageLoader(activity,100);
		handler = h;
		queue = q;
	}

	@Override
	public int getCount() {
		
		return queue.size();
	}

	@Override
	public Object getItem(int position) {
		return queue.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// A null parent means the root layout params of send_queue_item are not applied to the
			// row.
			view = inflater.inflate(R.layout.send_queue_item, null);
			holder = new ViewHolder(this);
			holder.image = (ImageView) view.findViewById(R.id.sq_item_image);
			holder.text = (TextView) view.findViewById(R.id.sq_content_view);
			holder.image.setClickable(false);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String url = ((SendQueueBean)queue.get(position)).getImagePath();
		// Text of 10 characters or more is cut to its first 10; shorter text shows whole.
		String content = ((SendQueueBean)queue.get(position)).getContent();
		// getContent must not return null, or length() throws. For example, a 12-character text
		// shows its first 10 characters plus "...", and exactly 10 characters also gets the "...".
		if (content.length() >= 10)
			content = content.substring(0, 10) + "...";
		
		holder.text.setText(content);
		// The row position as a string, e.g. "3" for the fourth row, becomes the image view's tag.
		String tag = position + "";
		holder.image.setTag(tag);
		if (url != null) {
			
				holder.image.setImageBitmap(BitmapFactory.decodeFile(url));
				
			} else {
				holder.image.setImageBitmap(BitmapFactory.decodeFile(url));
			}
		return view;
	}
}
