/*
 * Caches a send-queue row's image and text views so a recycled row needs no new lookups.
 */
package com.alnolin.piclinkppl.sendQueue;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	final SendQueueAdapter adapter;

	ViewHolder(SendQueueAdapter sendQueueAdapter){
		adapter = sendQueueAdapter;
	}
	ImageView image;
	TextView text;


}
