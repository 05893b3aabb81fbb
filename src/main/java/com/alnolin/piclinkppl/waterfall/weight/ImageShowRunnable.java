/*
 * UI-thread step that shows the bitmap fetched by ImageFetchThread and skips a failed, null fetch.
 */
package com.alnolin.piclinkppl.waterfall.weight;

class ImageShowRunnable implements Runnable {
	final ImageFetchThread ift;

	ImageShowRunnable(ImageFetchThread ift) {
		this.ift = ift;
	}

	@Override
	public void run() {
		if (ift.flowView.bitmap != null) {
			ift.flowView.setImageBitmap(ift.flowView.bitmap);
		}
	}
}
