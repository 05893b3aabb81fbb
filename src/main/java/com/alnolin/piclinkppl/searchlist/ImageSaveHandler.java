/*
 * Runs two jobs on the looper it is given and reports through uiHandler. Code 105 resolves the
 * activity's image: an http URL gets a local path in shareImageUrl and an asynchronous load whose
 * ImageLoadCallback posts 104 with the bitmap, while any other URL posts 104 with no bitmap. Code
 * 112 decodes the camera picture and the shareImageUrl image, composes them with the title, and
 * saves the result as a JPEG temp file. It then stores ImageUploader.copyToCache's result in
 * activity.weiboToken and posts 111 carrying it.
 */
package com.alnolin.piclinkppl.searchlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.sou.ImageUploader;
import com.alnolin.piclinkppl.util.PosterComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageSaveHandler extends Handler {
	
	final SearchResultInfo1Activity activity;
	public ImageSaveHandler(SearchResultInfo1Activity searchResultInfo1Activity,
			Looper looper, Context context, Handler h) {
		super(looper);
		this.activity = searchResultInfo1Activity;
		this.context = context;
		uiHandler = h;
	}


	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 112:
			// Compose the source and result images, write the result to a temp file and pass it to ImageUploader
			String sourcePath = AppConfig.cameraPicPath;

			DisplayUtils.initDisplayMetrics(activity);

			Bitmap sourceBitmap = null;
			BitmapFactory.Options sourceOpts = new BitmapFactory.Options();
			sourceOpts.inJustDecodeBounds = true;
			// The bounds-only pass fills outHeight without allocating a bitmap, so the sample size
			// can be chosen before the real decode.
			BitmapFactory.decodeFile(sourcePath, sourceOpts);
			int orgNSH = sourceOpts.outHeight;

			if (orgNSH < DisplayUtils.longSide) {

				sourceOpts.inJustDecodeBounds = false;
				sourceOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				sourceBitmap = BitmapFactory.decodeFile(sourcePath, sourceOpts);

			} else {
				sourceOpts.inJustDecodeBounds = false;
				sourceOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// The sample size is the height divided by the screen's long side, floored: a
				// 3000-high photo with a 1280 long side gives 2.
				int s = orgNSH / DisplayUtils.longSide;
				sourceOpts.inSampleSize = s;
				sourceBitmap = BitmapFactory.decodeFile(sourcePath, sourceOpts);

			}

			// Result image: bounds and decode both read shareImageUrl, so the sample size follows
			// its height.
			Bitmap desBitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(activity.shareImageUrl, opts);
			int orgNH = opts.outHeight;

			System.out.println("orgNH--------" + orgNH);
			System.out.println("Utils.sScreenH--------"+ DisplayUtils.longSide);

			if (orgNH < DisplayUtils.longSide) {
				opts.inJustDecodeBounds = false;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				desBitmap = BitmapFactory.decodeFile(activity.shareImageUrl, opts);
			} else {

				opts.inJustDecodeBounds = false;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// Half the long side is the divisor here, so this image is sampled harder than the
				// source: 3000 high with a 1280 long side gives 3000/640 = 4 instead of 2.
				int s = orgNH / (DisplayUtils.longSide/2);
				opts.inSampleSize = s;

				desBitmap = BitmapFactory.decodeFile(activity.shareImageUrl, opts);

			}
			PosterComposer posterComposer = new PosterComposer(activity);
			Bitmap scBitmap = posterComposer.compose(sourceBitmap, desBitmap,
					activity.title);

			File path = null;

			String sdStatus = Environment.getExternalStorageState();

			// External storage is used only when it is mounted and has at least one whole megabyte
			// free; otherwise the cache directory holds the temp file.
			if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				String sdcardPath = Environment.getExternalStorageDirectory().getPath();

				StatFs statFs = new StatFs(sdcardPath);

				long blockSize = statFs.getBlockSize();
				long blocks = statFs.getAvailableBlocks();

				// This floors to whole megabytes: 200 free blocks of 4096 bytes is 819200 bytes,
				// which gives 0.
				long availableSpare = (blocks * blockSize) / (1024 * 1024);

				if (availableSpare <= 0) {
					path = new File(activity.getCacheDir(),
							"/PicLink/appdata/temp");

				} else {
					path = new File(Environment.getExternalStorageDirectory(),
							"/PicLink/appdata/temp");

				}
			} else {
				path = new File(activity.getCacheDir(),
						"/PicLink/appdata/temp");
			}

			if (!path.exists()) {
				path.mkdirs();
			}
			
			// The name is based on seconds, so two composes in the same second write to the same
			// file.
			File file = new File(path, "piclinktemp"
					+ System.currentTimeMillis() / 1000);

			// Any IOException, including a failure to open the file, clears written, so weiboToken
			// becomes null and no copy is made.
			boolean written = true;
			try {
				FileOutputStream out = new FileOutputStream(file);
				scBitmap.compress(Bitmap.CompressFormat.JPEG, 100,	out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				written = false;
			}
			
			
			String scPath = file.getAbsolutePath();
			DebugLog.debugLog("piclog", "scFile.getAbsolutePath()---"+file.getAbsolutePath());
			
			ImageUploader softUploader = new ImageUploader(activity);
			activity.weiboToken = written ? softUploader.copyToCache(scPath) : null;
			DebugLog.debugLog("piclog", "----scPath----"+activity.weiboToken);
			Message message = uiHandler.obtainMessage();
			message.obj = activity.weiboToken;
			message.what = 111;
			uiHandler.sendMessage(message);
			
			break;
			
			
			case 105:
				
		// Non-http values are treated as local files: 104 goes out without a bitmap, and
		// ResultImageHandler's 104 case decodes the path itself.
		if (activity.imageUrl.startsWith("http")) {
					
					try {
						// If getLocalPath throws, the exception is printed, shareImageUrl keeps
						// its old value and the load still starts.
						activity.shareImageUrl = activity.slideHelper
								.getLocalPath(activity.imageUrl);
					} catch (Exception e1) {
						e1.printStackTrace();
						System.out.println("e--------------"+e1);
					}
					
					activity.slideHelper.loadBitmap(activity.imageUrl,
							new ImageLoadCallback(this));
				} else {
					
					// This reuses the message variable declared in case 112, because all switch
					// cases share one scope; it is assigned here before use.
					message = uiHandler.obtainMessage();
					message.what = 104;
					uiHandler.sendMessage(message);

				}
				break;
		}
	}

	Handler uiHandler;
	private Context context;
}
