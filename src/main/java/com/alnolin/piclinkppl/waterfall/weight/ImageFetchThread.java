/*
 * Worker thread that decodes the tile's bitmap, from a bundled drawable for a no-result tile or
 * else from its image URL, then hands display to ImageShowRunnable on the UI thread.
 */
package com.alnolin.piclinkppl.waterfall.weight;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.alnolin.piclinkppl.R;

import java.io.InputStream;
import java.net.URL;

class ImageFetchThread extends Thread {

	final FlowView flowView;

	ImageFetchThread(FlowView flowView) {
		this.flowView = flowView;
	}

	@Override
	public void run() {
		try {
			if (flowView.noResult) {
				flowView.bitmap = BitmapFactory.decodeResource(
						flowView.getResources(), R.drawable.first_noresult_btn);
			} else {
				InputStream qq = new URL(flowView.getImageUrl()).openStream();
				// decodeStream returns null for data it cannot decode, which leaves the tile
				// blank.
				flowView.bitmap = BitmapFactory.decodeStream(qq);
				qq.close();
			}
			System.out.println(flowView.bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("e------" + e);
		}
		// Runs even when decoding failed; the runnable skips a null bitmap.
		Activity ctx = (Activity) flowView.context;
		// 返回UI
		ctx.runOnUiThread(new ImageShowRunnable(this));
	}

}
