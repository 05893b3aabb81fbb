/*
 * Runs the share jobs sent by the submit button, on the looper passed in: message 11 posts to Sina
 * Weibo and 13 to Tencent Weibo. Each job decodes the local photo and the image at imageUrl with
 * downsampling, and has PosterComposer merge them with the title into one bitmap. It writes that
 * bitmap as a JPEG into a temp folder, uploads the file with the user's text, and frees both
 * source bitmaps. The outcome goes to resultHandler as message 12, carrying the upload's response
 * string, or as message 14, carrying "success" or "failse".
 */
package com.alnolin.piclinkppl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import com.alnolin.piclinkppl.oauth2.WeiboStatusUploader;
import com.alnolin.piclinkppl.oauth2t.StatusPostApi;
import com.alnolin.piclinkppl.util.PosterComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Jobs run on the looper given to the constructor, which need not be the thread that sends the
 * message.
 */
public class ShareHandler extends Handler{
	final ShareActivity activity;
	private Context context;
	private Handler resultHandler;
	
	public ShareHandler(ShareActivity act,Looper looper, Context context,Handler resultHandler) {
		super(looper);
		this.activity = act;
		this.context = context;
		this.resultHandler = resultHandler;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11: {
			String imgPath = activity.imagePath;
			//获取access_token
			String  access_token = AppConfig.weiboAccessToken;
			String uid = AppConfig.weiboUid;
			String shareWeiboContent = activity.contentText.getText().toString();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
			// size can pick a sample factor before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPath, options);
			int photoWidth = options.outWidth;
			int photoHeight = options.outHeight;

			Bitmap image = null;
			if(photoHeight < DisplayUtils.longSide){
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				image = BitmapFactory.decodeFile(imgPath, options);
			}else{
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// An image at least as tall as the screen's long side is sampled to about half
				// that height: a 2560-pixel height with a 1280 long side gives 2560/640 = 4, a
				// 640-pixel decode.
				options.inSampleSize = photoHeight/(DisplayUtils.longSide/2);
				image = BitmapFactory.decodeFile(imgPath, options);
			}

			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A fresh Options object drops the sample size left over from the first image before
			// the image at imageUrl is measured.
			BitmapFactory.decodeFile(activity.imageUrl, options);
			photoWidth = options.outWidth;
			photoHeight = options.outHeight;
			
			Bitmap urlImage = null;
			if(photoHeight < DisplayUtils.longSide){
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				urlImage = BitmapFactory.decodeFile(activity.imageUrl, options);
			}else{
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inSampleSize = photoHeight/(DisplayUtils.longSide/2);
				urlImage = BitmapFactory.decodeFile(activity.imageUrl, options);
			}
			
			//在这里压制图片
			PosterComposer cps = new PosterComposer(activity);
			Bitmap shareBit = cps.compose(image , urlImage , activity.title);
			
			File dir = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String SDCardPath = Environment.getExternalStorageDirectory()
						.getPath();
				StatFs stat = new StatFs(SDCardPath); // 获取SDCard状态
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks(); // 获取SDCard当前可用块的个数
				// Free space is counted in whole megabytes, so under 1 MB rounds to 0 and puts the
				// temp file in the app cache directory, just as when storage isn't mounted.
				long totleBlocks = availableBlocks * blockSize / 1024 / 1024;
				if (totleBlocks <= 0) { // 判断内存卡是否有足够的空间
					dir = new File(activity.getCacheDir(),
							"/PicLink/appdata/temp");
				} else
					dir = new File(Environment.getExternalStorageDirectory(),
							"/PicLink/appdata/temp");
			} else
				dir = new File(activity.getCacheDir(), "/PicLink/appdata/temp");

			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The file name carries the current time in seconds, so shares made in different
			// seconds get separate files.
			File scFile = new File(dir , "piclinktemp"+System.currentTimeMillis()/1000);
			FileOutputStream out = null;
			boolean written = true;
			try {
				out = new FileOutputStream(scFile);
				shareBit.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write clears written, so the upload is skipped and resultStr stays
				// empty, while shareText still gets the path.
				written = false;
			}
			activity.shareText = scFile.getAbsolutePath();
			
			DebugLog.debugLog("piclink", "scFile.getAbsolutePath()---"+scFile.getAbsolutePath());

			String resultStr = "";
			try {
				// The upload sends contentString, the copy kept by CharCountWatcher, whereas the
				// Tencent job reads contentText directly.
				if (written)
					resultStr = WeiboStatusUploader.uploadStatus(activity , "YOUR_WEIBO_APP_KEY" , activity.shareText, activity.contentString, null, null);
				DebugLog.debugLog("piclink", "ShareActivity------resultStr--------"+resultStr);
				
			} catch (com.weibo.a.i e) {

				e.printStackTrace();
			}
			

			DebugLog.debugLog("piclink", "ShareActivity------resultStr--------"+resultStr);

			// The source bitmaps are freed only after the poster has been written, because compose
			// takes them as input.
			if( image != null && !image.isRecycled() ){
				image.recycle();
			}
			
			if( urlImage != null && !urlImage.isRecycled() ){
				urlImage.recycle();
			}

			// resultStr is left "" if the poster wasn't written or the upload threw.
			Message mes = resultHandler.obtainMessage();
			mes.obj = resultStr;
			mes.what = 12;
			resultHandler.sendMessage(mes);
			return;
		}
		case 13:{
			String imgPath = activity.imagePath;
			//获取access_token
			String  access_token = AppConfig.qqAccessToken;
			String uid = AppConfig.qqOpenId;
			String shareWeiboContent = activity.contentText.getText().toString();

			// Unlike the Sina job, this one refreshes the screen metrics first, so longSide
			// matches the current display before sampling.
			DisplayUtils.initDisplayMetrics(activity);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPath, options);
			int photoWidth = options.outWidth;
			int photoHeight = options.outHeight;

			Bitmap image = null;
			if(photoHeight < DisplayUtils.longSide){
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				image = BitmapFactory.decodeFile(imgPath, options);
			}else{
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// Here the factor is taken against the full long side: a 2560-pixel height with a
				// 1280 long side gives 2, a 1280-pixel decode, twice what the Sina job produces.
				options.inSampleSize = photoHeight/DisplayUtils.longSide;
				image = BitmapFactory.decodeFile(imgPath, options);
			}

			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(activity.imageUrl, options);
			photoWidth = options.outWidth;
			photoHeight = options.outHeight;
			
			Bitmap urlImage = null;
			if(photoHeight < DisplayUtils.longSide){
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				urlImage = BitmapFactory.decodeFile(activity.imageUrl, options);
			}else{
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inSampleSize = photoHeight/DisplayUtils.longSide;
				urlImage = BitmapFactory.decodeFile(activity.imageUrl, options);
			}
			
			//在这里压制图片
			PosterComposer cps = new PosterComposer(activity);
			Bitmap shareBit = cps.compose(image , urlImage , activity.title);
			
			File dir = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String SDCardPath = Environment.getExternalStorageDirectory()
						.getPath();
				StatFs stat = new StatFs(SDCardPath); // 获取SDCard状态
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks(); // 获取SDCard当前可用块的个数
				long totleBlocks = availableBlocks * blockSize / 1024 / 1024;
				if (totleBlocks <= 0) { // 判断内存卡是否有足够的空间
					dir = new File(activity.getCacheDir(),
							"/PicLink/appdata/temp");
				} else
					dir = new File(Environment.getExternalStorageDirectory(),
							"/PicLink/appdata/temp");
			} else
				dir = new File(activity.getCacheDir(), "/PicLink/appdata/temp");

			if (!dir.exists()) {
				dir.mkdirs();
			}

			File scFile = new File(dir , "piclinktemp"+System.currentTimeMillis()/1000);
			FileOutputStream out = null;
			boolean written = true;
			try {
				out = new FileOutputStream(scFile);
				shareBit.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				written = false;
			}
			activity.shareText = scFile.getAbsolutePath();

			DebugLog.debugLog("piclink", "imgPathTemp---"+activity.shareText);
			
			StatusPostApi postAPI = new StatusPostApi(activity.getApplicationContext());
			boolean resultq = false;
			// The && short-circuits, so a failed write skips postStatus and is reported as a
			// failure.
			resultq = written && postAPI.postStatus(access_token, uid, shareWeiboContent, null, null, activity.shareText);

			if( image != null && !image.isRecycled() ){
				image.recycle();
			}

			if( urlImage != null && !urlImage.isRecycled() ){
				urlImage.recycle();
			}

			Message mes = resultHandler.obtainMessage();
			// The receiver of message 14 sees "success" only when the post returned true, and
			// "failse" in every other case, including a skipped post.
			if (resultq)
				mes.obj = "success";
		else
			mes.obj = "failse";
			mes.what = 14;
			resultHandler.sendMessage(mes);
			return;
		}
		default:
			break;
		}
	}
}
