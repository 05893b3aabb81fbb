/*
 * Worker thread that decodes the tile's bitmap, from a bundled drawable for a no-result tile or
 * else from its image URL, then posts ImageLayoutTask to the UI thread.
 */
package com.alnolin.piclinkppl.waterfall.weight;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.alnolin.piclinkppl.R;

import java.io.InputStream;
import java.net.URL;

class ImageLoadThread extends Thread {

	final FlowView flowView;

	ImageLoadThread(FlowView flowView) {
		this.flowView = flowView;
	}

	@Override
	public void run() {
		try {
			if (flowView.noResult) {
				flowView.bitmap = BitmapFactory.decodeResource(
						flowView.getResources(), R.drawable.first_noresult_btn);
			} else {

				InputStream urlStream = new URL(flowView.getImageUrl())
						.openStream();

				flowView.bitmap = BitmapFactory.decodeStream(urlStream);
				urlStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("e--------" + e);
		}
		// Posted even after a failure; the task does nothing when the bitmap is null.
		Activity activity = (Activity) flowView.context;
		activity.runOnUiThread(new ImageLayoutTask(this));
	}

}
