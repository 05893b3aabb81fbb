/*
 * Runs on the thread that created it, which initWorker makes the main thread, and turns search
 * replies into navigation. Message 102 comes from SearchHandler with the result code in arg1 and a
 * route in arg2. Code 0 with arg2 5 opens the detail screen with the first bean, code 0 with arg2
 * 6 opens the result list, and any other code opens the empty-result screen; each route then stops
 * the cursor and finishes the search activity. Message 105 changes the title after the delay
 * posted in initViews, and message 12345 shows a bitmap and writes the search JPEG the same way
 * initViews does.
 */
package com.alnolin.piclinkppl.picsearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.searchlist.SearchResultActivity;
import com.alnolin.piclinkppl.searchlist.SearchResultInfo1Activity;
import com.alnolin.piclinkppl.util.BitmapUtils;
import com.alnolin.piclinkppl.waterfall.Test_Null;

import java.io.File;
import java.io.FileOutputStream;

/**
 * handle the UI output
 *
 * we show the output in the UI.and we finish this session 
 * when the process is complete.
 */
class UiHandler extends Handler{
	
	final PicSearchActivity activity;
	
	UiHandler(PicSearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		int error_code = msg.arg1;

		switch (msg.what) {
		//关于搜索的结果放在这里处理
		case 102:{
			// searching is cleared even when the activity has already closed, but nothing else
			// happens then.
			activity.searching = false;
			if (!activity.active) {
				break;
			}
			
			if (error_code == 0) {
				//该结果只有1款宝贝，直接进入详情页面
				if (msg.arg2 == 5) {
					//拿到服务器返回的PicDataBean对象，将他传给新的Activity
					PicDataBean picDataBean = (PicDataBean) PicSearchActivity.searchResult.getBeans().get(0);
					Intent intent = new Intent(activity, SearchResultInfo1Activity.class);
					intent.putExtra("picDataBean_First", picDataBean);
					activity.startActivity(intent);
					//activity的切入切出动画
					activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					activity.stopCursorAnimation();
					activity.finish();
				}
				//其他情况直接进入列表页面
                else if (msg.arg2 == 6) {
                	
					Intent newIntent = new Intent(activity.getApplicationContext(), SearchResultActivity.class);
					// The whole PicDatas goes along as a Parcelable extra, together with picPath
					// and searchCategory.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("picDatas", activity.searchResult);
					newIntent.putExtra("CAMERA_PIC_PATH",activity.picPath);
					newIntent.putExtra("searchImageCat", activity.searchCategory);
					
					activity.startActivity(newIntent);
					//activity的切入切出动画
					activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					activity.stopCursorAnimation();
					activity.finish();
				}
			}
			/*
			 * 服务器没有返回任何结果，这个时候进入Test_Null类
			 */
			else {
				// Reached for any nonzero code, including -1 when the search returned null;
				// searchResult is still passed as the extra.
				Toast.makeText(activity.getApplicationContext(), "没有结果", Toast.LENGTH_SHORT).show();
				Intent newIntent = new Intent(activity.getApplicationContext(), Test_Null.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.putExtra("picDatas", activity.searchResult);
				newIntent.putExtra("CAMERA_PIC_PATH",activity.picPath);
				newIntent.putExtra("searchImageCat", activity.searchCategory);
				
				activity.startActivity(newIntent);
				//activity的切入切出动画
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				activity.stopCursorAnimation();
				activity.finish();
			}
			
			break;
		}
		//显示查询中
		case 105:{
			activity.titleView.setText("查询中");
			break;
		}
		case 12345:{
			// Repeats the resize-and-save steps of initViews: wide pictures get a 305-wide or
			// proportionally narrower copy, and cachePath is updated for the next search.
			Bitmap bitmap = (Bitmap) msg.obj;

			if (bitmap != null) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				activity.imageHeight = bitmap.getHeight();
				if (bitmap!=null
						&&!bitmap.isRecycled()) {
					activity.picView.setImageBitmap(bitmap);
				}

				if (bitmap != null
						&& !bitmap.isRecycled()
						&&bitmap.getWidth() > 305
						) {
					File temp_1 = new File(BitmapUtils.getTempDir(activity), "plt"
							+ System.currentTimeMillis() / 1000 + ".jpg");
					try {
						FileOutputStream out = new FileOutputStream(temp_1);
						if (bitmap.getWidth()>=bitmap.getHeight()) {
							BitmapUtils.scaleToWidth(bitmap, 305).compress(
									Bitmap.CompressFormat.JPEG, 90, out);
						}else{
							BitmapUtils.scaleToWidth(bitmap, bitmap.getWidth() * 305  / bitmap.getHeight()).compress(
									Bitmap.CompressFormat.JPEG, 90, out);
						}
						out.close();
						
						activity.cachePath = temp_1.getAbsolutePath();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					File temp_1 = new File(BitmapUtils.getTempDir(activity), "plt"
							+ System.currentTimeMillis() / 1000 + ".jpg");
					try {
						FileOutputStream out = new FileOutputStream(temp_1);
						Bitmap.createBitmap(bitmap).compress(
								Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
						activity.cachePath = temp_1.getAbsolutePath();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			break;
		}

		}
	}
}
