/*
 * Forwards a loaded thumbnail to the parent handler's uiHandler as a what=104 message carrying the
 * bitmap; the url argument is not used.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Bitmap;
import android.os.Message;

class ImageLoadCallback implements ThumbnailCallback{
	
	final ImageSaveHandler parent;   
	ImageLoadCallback(ImageSaveHandler parent) 
	{
		this.parent=parent;
	}

	public void onBitmapLoaded(Bitmap bitmap, String url) {

		Message message = parent.uiHandler.obtainMessage();
		message.obj = bitmap;
		message.what = 104;
		parent.uiHandler.sendMessage(message);
	}

}
