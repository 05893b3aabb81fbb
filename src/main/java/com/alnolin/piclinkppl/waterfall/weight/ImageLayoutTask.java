/*
 * UI-thread step after ImageLoadThread that sizes the tile from its bitmap, shows it and sends it
 * to the flow handler for column placement.
 */
package com.alnolin.piclinkppl.waterfall.weight;

import android.os.Handler;
import android.view.ViewGroup;

class ImageLayoutTask implements Runnable {

	final ImageLoadThread loader;

	ImageLayoutTask(ImageLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (loader.flowView.bitmap != null) {
			int width = loader.flowView.bitmap.getWidth();
			int height = loader.flowView.bitmap.getHeight();

			ViewGroup.LayoutParams params = loader.flowView.getLayoutParams();

			// Scales to the tile width while keeping the aspect ratio: width 360 and an image of
			// 400x600 give 540; integer division truncates.
			int displayHeight = loader.flowView.getItemWidth() * height / width;

			// Layout params that already exist are kept as they are.
			if (params == null) {
				params = new ViewGroup.LayoutParams(loader.flowView.getItemWidth(),
						displayHeight);
			}

			loader.flowView.setLayoutParams(params);
			loader.flowView.setImageBitmap(loader.flowView.bitmap);

			Handler handler = loader.flowView.getFlowHandler();
			handler.sendMessage(handler.obtainMessage(1, // MSG_IMAGE_FETCHED
					width, displayHeight, loader.flowView));
		}
	}

}
