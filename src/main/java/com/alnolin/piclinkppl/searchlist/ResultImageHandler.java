/*
 * Handles results on the activity's UI side. 103 resets the tap counter. 104 shows the header
 * image: for http URLs it is the bitmap carried in obj, otherwise it is decoded here from the
 * local imageUrl and fitted into a box three fifths of the short side wide and half the long side
 * high. 111 dismisses the progress dialog and reports success only for a non-empty weiboToken,
 * recording the favourite only in that case.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.favorites.FavoritesManager;
import com.alnolin.piclinkppl.util.BitmapUtils;

class ResultImageHandler extends Handler {
	final SearchResultInfo1Activity activity;

	ResultImageHandler(SearchResultInfo1Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings({ "deprecation", "unused" })
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 103:
			activity.animState = 0;
			break;
		case 104:
			
			if (activity.imageUrl.startsWith("http")) {
				// For http URLs obj is expected to be the bitmap from ImageLoadCallback; a 104
				// without obj passes null, which clears the view.
				Bitmap tmp = (Bitmap) msg.obj;
				activity.headImage.setImageBitmap(tmp);
			} else {

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(activity.imageUrl, opts);
				int orgNW = opts.outWidth;
				int orgNH = opts.outHeight;
				
				DisplayUtils.initDisplayMetrics(activity);
				
				// For a 720x1280 screen the box is 432 wide and 640 high.
				int boxWidth = DisplayUtils.shortSide*3/5;
				int boxHeight = DisplayUtils.longSide*5/10;
				Bitmap headBitmap = null;

				if (orgNW < boxWidth) {

					opts.inJustDecodeBounds = false;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					headBitmap = BitmapFactory.decodeFile(activity.imageUrl, opts);

				} else {

					opts.inJustDecodeBounds = false;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// Integer division floors, e.g. 1000/432 gives 2; the decoder treats samples
					// as powers of two, so the result is then scaled to exactly boxWidth.
					int s = orgNW / boxWidth;
					opts.inSampleSize = s;

					Bitmap sampledBitmap = BitmapFactory.decodeFile(activity.imageUrl,
							opts);
					headBitmap = BitmapUtils.scaleToWidth(sampledBitmap, boxWidth);

				}

				// Too tall for the box: shrink again to the width that keeps the original aspect
				// at boxHeight height.
				if (headBitmap != null && headBitmap.getHeight() > boxHeight) {
					// Example: a 1000x2000 original with a 640-high box gives a target width of
					// 1000*640/2000 = 320.
					headBitmap = BitmapUtils.scaleToWidth(headBitmap, (orgNW * boxHeight) / orgNH);
				}

				if (headBitmap != null && !headBitmap.isRecycled()) {
					activity.headImage.setImageBitmap(headBitmap);
				}
				// Local images are shared straight from their own path, which ImageSaveHandler's
				// 112 case reads as shareImageUrl.
				activity.shareImageUrl = activity.imageUrl;
			}
			break;
		case 111:
			activity.progressDialog.dismiss();
			// A null token and an empty token both count as failure.
			if (activity.weiboToken != null
					&& !"".equals(activity.weiboToken)) {
				Toast.makeText(activity.getApplicationContext(), "\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT)
						.show();

				FavoritesManager.saveFavorite(activity, activity.searchBean);
			} else {
				Toast.makeText(activity.getApplicationContext(), "\u6536\u85cf\u5931\u8d25",
						Toast.LENGTH_SHORT).show();

			}
			break;

		}
	}
}
