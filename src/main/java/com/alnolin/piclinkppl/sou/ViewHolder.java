/*
 * Caches a favorites row's avatar and saved-image views so recycled rows skip findViewById.
 */
package com.alnolin.piclinkppl.sou;

import android.widget.ImageView;

class ViewHolder {

	final SoucangActivity activity;

	ViewHolder(SoucangActivity soucangActivity){
		activity = soucangActivity;
	}

	ImageView personImage;
	ImageView image;


}
