/*
 * Caches one list row's title, content and picture views for PicListAdapter, plus an
 * ImageClickListener bound to this holder and so to its adapter.
 */
package com.alnolin.piclinkppl.searchlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	final PicListAdapter adapter;
	TextView title;
	TextView content;
	ImageView image;
	View.OnClickListener clickListener;
	
	ViewHolder(PicListAdapter adapter) {
		super();
		this.adapter = adapter;
		this.clickListener = new ImageClickListener(this);
		return;
	}
}
