/*
 * Runs the slow sharing and upload work on whatever looper it is built with, reading inputs from
 * the shared SetupUgc object and writing the temp image path back to it, then reports outcomes to
 * resultHandler. Messages 11 and 13 each shrink the picture at setupUgc.defaultSearchTag, save it
 * as a JPEG temp file and post it with the title and link, to Weibo or through QQBindClient,
 * answering with 12 or 14. Message 15 sends the picture fields to PicSearchClient and, on success,
 * answers with 16 carrying a PicDataBean. Other codes are ignored.
 */
package com.alnolin.piclinkppl.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.oauth2.WeiboStatusUploader;
import com.alnolin.piclinkppl.oauth2t.QQBindClient;
import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.picsearch.PicSearchClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public class UgcTaskHandler extends Handler {
	/**
	 * Shared with the activity: every case reads its inputs here, and cases 11 and 13 overwrite
	 * tempText.
	 */
	final SetupUgc setupUgc;
	private Context context;
	/**
	 * Results are only ever sent to this handler, never handled inline, so they run on its own
	 * thread.
	 */
	private Handler resultHandler;

	public UgcTaskHandler(SetupUgc setupUgc,Looper looper,Context context,Handler resultHandler){
		// The looper given here decides which thread runs handleMessage, so the uploads stay off
		// the caller's thread when a background looper is passed.
		super(looper);
		this.setupUgc = setupUgc;
		this.context = context;
		this.resultHandler = resultHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			String picPath2 = setupUgc.defaultSearchTag;
			String appKey = AppConfig.weiboAppKey;
			String appSecret = AppConfig.weiboAppSecret;
			File PicLinkDir_2;
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inJustDecodeBounds = true; // 先设置它为true，只取得图片尺寸，但不加载图片
			BitmapFactory.decodeFile(picPath2, options2);

			int imageWidth = options2.outWidth;
			int imageHeight2 =options2.outHeight;
			Bitmap bitmap2;
			// Pictures shorter than DisplayUtils.longSide decode at full size; only the height is
			// compared, so a wide, short picture is never shrunk.
			if (imageHeight2 < DisplayUtils.longSide) {
				options2.inJustDecodeBounds = false;
				options2.inPreferredConfig = Config.ARGB_8888;
				bitmap2 = BitmapFactory.decodeFile(picPath2, options2);
			} 
			else {
				options2.inJustDecodeBounds = false;
				options2.inPreferredConfig = Config.ARGB_8888;
				// Integer division picks the shrink factor: height 2400 with longSide 800 gives 3,
				// and any height from longSide to just under twice it gives 1; the decoder may
				// round the factor down to a power of two.
				options2.inSampleSize = imageHeight2 / DisplayUtils.longSide;
				bitmap2 = BitmapFactory.decodeFile(picPath2, options2);
			}
			// 创建临时保存文件夹
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getPath();
				StatFs sf = new StatFs(path);
				long blockSize2 = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				// Free bytes divided by 1 MiB, rounded down: 200 blocks of 4096 bytes is 819200
				// bytes, which gives 0, so the temp folder goes to the app cache instead.
				if (availCount * blockSize2 / 1048576 <= 0) {	
					// sd卡容量不足，使用缓存目录
					PicLinkDir_2 = new File(setupUgc.getCacheDir(), "/PicLink/appdata/temp");
				}else{
					// /PicLink/appdata/temp应该建在sd上
					PicLinkDir_2 = new File(Environment.getExternalStorageDirectory() , "/PicLink/appdata/temp");
				}
			}else{
				// Without mounted external storage the app's cache directory holds the temp file.
				PicLinkDir_2 = new File(setupUgc.getCacheDir(), "/PicLink/appdata/temp");
			}
			if (!PicLinkDir_2.exists()) {
				// Creates the folder and any missing parents before the file is opened inside it.
				PicLinkDir_2.mkdirs();
			}
			
			// 创建保存文件
			File scFile = new File(PicLinkDir_2, "piclinktemp"
					+ System.currentTimeMillis() / 1000l);
			try {
				// A picture that can't be decoded writes no file, so the post fails and says so.
				if (bitmap2 != null)
					bitmap2.compress(CompressFormat.JPEG, 100, new FileOutputStream(
							scFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The path is stored even when nothing was written, and the upload call reads it back
			// from tempText.
			setupUgc.tempText = scFile.getAbsolutePath();
			DebugLog.debugLog("applog","scFile.getAbsolutePath()---"+ scFile.getAbsolutePath());
			String resultStr = "";
			try {
				// Title and link from SetupUgc go into the status text; the saved file path is
				// passed as the picture.
				resultStr = WeiboStatusUploader.uploadStatus(setupUgc,"YOUR_WEIBO_APP_KEY",setupUgc.tempText,"我用@ShareDemo 看到#"+setupUgc.title+"#，很感兴趣啊，推荐你看看"+setupUgc.link,null,null);
				DebugLog.debugLog("applog","ShareActivity------resultStr--------"+resultStr);
			} catch (com.weibo.a.i e) {
				e.printStackTrace();
			}
			// The bitmap is not needed once compress has written the file, so it is freed whether
			// or not the upload worked.
			if(bitmap2 != null && !bitmap2.isRecycled()) {
				bitmap2.recycle();
			}
			
			// obtainMessage hands back a pooled Message already aimed at resultHandler.
			Message mesg=resultHandler.obtainMessage();
			mesg.obj = resultStr;
			mesg.what = 12;
			// 发送Message给Activity 通知更新状态
			resultHandler.sendMessage(mesg);
			
			break;
		// Same shrink-and-save steps as case 11, but the picture is shared through QQBindClient,
		// which answers with a boolean.
		case 13:
			String picPath_1 = setupUgc.defaultSearchTag;
			String qqAppKey = AppConfig.qqAppKey;
			String qqAppSecret = AppConfig.qqAppSecret;
			File PicLinkDir_1;
			BitmapFactory.Options options_1 = new BitmapFactory.Options();
			options_1.inJustDecodeBounds = true; // 先设置它为true，只取得图片尺寸，但不加载图片
			BitmapFactory.decodeFile(picPath_1, options_1);

			int imageWidth_1 = options_1.outWidth;
			int imageHeight_1 = options_1.outHeight;
			Bitmap bitmap_1;
			if (imageHeight_1 < DisplayUtils.longSide) {
				options_1.inJustDecodeBounds = false;
				options_1.inPreferredConfig = Config.ARGB_8888;
				bitmap_1 = BitmapFactory.decodeFile(picPath_1, options_1);
			} 
			else {
				options_1.inJustDecodeBounds = false;
				options_1.inPreferredConfig = Config.ARGB_8888;
				options_1.inSampleSize = imageHeight_1 / DisplayUtils.longSide;
				bitmap_1 = BitmapFactory.decodeFile(picPath_1, options_1);
			}
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getPath();
				StatFs sf = new StatFs(path);
				long blockSize2 = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				if (availCount * blockSize2 / 1048576 <= 0) {	
					// sd卡容量不足，使用缓存目录
					PicLinkDir_1 = new File(setupUgc.getCacheDir(), "/PicLink/appdata/temp");
				}else{
					// /PicLink/appdata/temp应该建在sd上
					PicLinkDir_1 = new File(Environment.getExternalStorageDirectory() , "/PicLink/appdata/temp");
				}
			}else{
				PicLinkDir_1 = new File(setupUgc.getCacheDir(), "/PicLink/appdata/temp");
			}
			if (!PicLinkDir_1.exists()) {
				PicLinkDir_1.mkdirs();
			}
			
			// 创建保存文件
			File scFile_1 = new File(PicLinkDir_1, "piclinktemp"+ System.currentTimeMillis() / 1000l);
			try {
				if (bitmap_1 != null)
					bitmap_1.compress(CompressFormat.JPEG, 100, new FileOutputStream(scFile_1));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			setupUgc.tempText = scFile_1.getAbsolutePath();
			QQBindClient qqBindClient = new QQBindClient(setupUgc.getApplicationContext());
			boolean isSuccess = qqBindClient.share(qqAppKey, qqAppSecret,"我用@ShareDemo 看到#"+setupUgc.title+"#，很感兴趣啊，推荐你看看"+setupUgc.link,null,null,setupUgc.tempText);
			if(bitmap_1 != null && !bitmap_1.isRecycled()) {
				bitmap_1.recycle();
			}
			Message messageTokenFile=resultHandler.obtainMessage();
			// The outcome reaches resultHandler only as the string success or failse, under code
			// 14.
			if(isSuccess){
				messageTokenFile.obj = "success";
			}else{
				messageTokenFile.obj = "failse";
			}
			messageTokenFile.what=14;
			// 发送Message给Activity
			resultHandler.sendMessage(messageTokenFile);
			break;
		case 15:
			// No decoding here; the ""+ prefix turns a null title, info or link into the text null
			// rather than a null value.
			HashMap<String,String> picInfoHm = new HashMap<String,String>();
			picInfoHm.put("imgPath", setupUgc.uploadPicPath);
			picInfoHm.put("cat", ""+setupUgc.category);
			picInfoHm.put("title", ""+setupUgc.title);
			picInfoHm.put("desc", ""+setupUgc.info);
			picInfoHm.put("link", ""+setupUgc.link);
			int rs = -1;
			PicSearchClient pCilent2 = new PicSearchClient(setupUgc);
			// rs stays -1 unless uploadPic returns; only 0 counts as success.
			rs = pCilent2.uploadPic(picInfoHm,"http://api.sample.example/meta?from=mobile");
			System.out.println("rs--------"+rs);
			if (rs == 0) {
				PicDataBean picDataBean = new PicDataBean();
				// The bean takes cameraPicPath, not the uploadPicPath that was sent, and reuses
				// the title as its search tag.
				picDataBean.setPath(setupUgc.cameraPicPath);
				picDataBean.setTitle(setupUgc.title);
				picDataBean.setInfo(setupUgc.info);
				picDataBean.setLink(setupUgc.link);
				picDataBean.setSearchTag(setupUgc.title);
				Message message=resultHandler.obtainMessage();
				message.obj = picDataBean;
				message.what=16;
				resultHandler.sendMessage(message);// 发送message信息
			}else{
				// On any result but 0 no message goes to resultHandler; only setupUgc's progress
				// dialog is closed.
				setupUgc.progressDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
