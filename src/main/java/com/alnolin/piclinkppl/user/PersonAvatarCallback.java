/*
 * Puts the loaded bitmap straight into the person page's avatar view; the url passed along is not
 * used, so every load replaces the current avatar.
 */
package com.alnolin.piclinkppl.user;

import android.graphics.Bitmap;

import com.alnolin.piclinkppl.searchlist.ThumbnailCallback;

/**
 * Puts the loaded avatar on the person page.
 */
class PersonAvatarCallback implements ThumbnailCallback {
	final PersonActivity activity;

	PersonAvatarCallback(PersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		activity.avatarView.setImageBitmap(bitmap);
	}
}
