/*
 * Adapts a list of saved image file paths to rows, each showing the user's avatar and one saved
 * image. The avatar comes from ImageLoader using the activity's imageUrl. A bitmap returned at
 * once is shown; otherwise a placeholder shows until a callback keyed by row position finds the
 * view. The saved image is decoded from its path and scaled to a width derived from the screen.
 */
package com.alnolin.piclinkppl.sou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.searchlist.ImageLoader;
import com.alnolin.piclinkppl.util.BitmapUtils;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Handler handler;
	private ArrayList items;
	ListView listView;

	final SoucangActivity activity;

	public FavoritesAdapter(SoucangActivity a,
			Activity c, ArrayList list, ListView view, Handler h) {
		activity = a;
		this.items = list;
		context = c;
		listView = view;
		inflater = context.getLayoutInflater();
		imageLoader = new ImageLoader(context, true, 80);
		handler = h;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soucang_item, null);
			holder = new ViewHolder(activity);
			holder.personImage = (ImageView) convertView.findViewById(R.id.sou_person_image_view);
			holder.image = (ImageView) convertView.findViewById(R.id.sou_image_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The tag links this row's avatar view to its callback. A recycled view is re-tagged with
		// its new position, so a late callback for the old position no longer finds it.
		String tag = position + "";
		holder.personImage.setTag(tag);
		
		Bitmap bitmap = imageLoader.loadBitmap(activity.imageUrl,
				new ImageLoadCallback(this, tag));
        // A recycled bitmap cannot be drawn, so it falls back to the placeholder, the same as a
        // null result.
        if (bitmap != null && !bitmap.isRecycled()) {
        	
        	holder.personImage.setImageBitmap(bitmap);
		} else {

			holder.personImage.setImageResource(R.drawable.user_image_bg);
		}
        
        // Each entry must be a String path. The width is DisplayUtils.shortSide minus
        // scaleByDensity(140); for example, a short side of 720 and a scaled result of 280 give
        // 440.
        bitmap = BitmapUtils.scaleToWidth(BitmapFactory
				.decodeFile((String) items.get(position)), DisplayUtils.shortSide
				- DisplayUtils.scaleByDensity(140));
        
		holder.image.setImageBitmap(bitmap);

		return convertView;
	}

}
