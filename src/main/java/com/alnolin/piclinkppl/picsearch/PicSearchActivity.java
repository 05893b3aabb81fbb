/*
 * Shows a captured picture, moves a scanning cursor over it and runs an image search on a
 * background thread. onCreate reads the picture path from the intent and starts a HandlerThread
 * with a SearchHandler on its looper and a UiHandler on the main thread. It then builds the views:
 * the picture is decoded, shrunk to fit the screen and written as a JPEG to the temp directory,
 * and that file's path (cachePath) is what the search uses. SearchHandler reads cachePath,
 * searchCategory and resultCount, stores its answer in the static searchResult and posts message
 * 102 to UiHandler, which opens the next screen unless active has been cleared.
 */
package com.alnolin.piclinkppl.picsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.util.BitmapUtils;
import com.alnolin.piclinkppl.util.NetworkChecker;

import java.io.File;
import java.io.FileOutputStream;

public class PicSearchActivity extends Activity {
	private RelativeLayout searchLayout;

	//上方的文字描述
	TextView titleView;
	//拍照的图片
	ImageView picView;
	//扫描光标
	private ImageView cursorView;
	//转动的图片
	private ProgressBar progressBar;
	//返回按钮
	private Button backButton;
	//扫描动画
	private TranslateAnimation cursorAnimation;
	//数据
	public static PicDatas searchResult;
	
	private int status = 0;
	
	private boolean ready = true;
	
	private HandlerThread workerThread;
	private UiHandler uiHandler;
	/**
	 * Runs on workerThread's looper, so the search it performs does not block the UI thread;
	 * RetryClickListener also posts message 104 to it.
	 */
	SearchHandler searchHandler;
	/**
	 * SearchHandler reacts to 104 and replies with 102, and UiHandler handles 102 and 105; those
	 * classes use the literal numbers, so these values must stay equal to them.
	 */
	private final int msgSearchDone = 102;
	private final int msgRetry = 103;
	private final int msgStartSearch = 104;
	private final int msgShowProgress = 105;


	
	String picPath;
	/**
	 * Path of the resized JPEG written in initViews or by UiHandler; this, not picPath, is the
	 * imgPath SearchHandler hands to the search client.
	 */
	String cachePath;
	/**
	 * Height of the shown bitmap in pixels; startCursorAnimation uses it as the distance the
	 * cursor travels down.
	 */
	int imageHeight = 0;
	
	String searchCategory;
	
	/**
	 * Passed to the search as the n parameter.
	 */
	int resultCount = 5;
	/**
	 * Set by SearchHandler when a search starts and cleared by UiHandler when message 102 arrives.
	 */
	boolean searching = false;
	/**
	 * Cleared by finish, the back key and onBackPressed; UiHandler ignores a 102 result while it
	 * is false, so a closed screen does not open a result page.
	 */
	boolean active = true;
	
	/**
	 * Set when the network was down at start; onActivityResult then posts the search and clears
	 * it.
	 */
	private boolean pendingSearch = false;
	
	/**
	 * Must run before initViews, which posts to both handlers; UiHandler is built on the calling
	 * main thread, and onDestroy quits the worker thread.
	 */
	private void initWorker(){
		uiHandler = new UiHandler(this);
		workerThread = new HandlerThread("my_handler_thread");
		workerThread.start();
		searchHandler = new SearchHandler(this,workerThread.getLooper(), this , uiHandler);
		
	}

	
	public void onBackPressed() {
		
		active = false;
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	
	private void initViews(){
		
		setContentView(R.layout.camera_search_main);
		
		//初始化控件
		searchLayout = (RelativeLayout)findViewById(R.id.search_layout);
		titleView = (TextView)findViewById(R.id.search_title_view);
		picView = (ImageView)findViewById(R.id.search_pic_view);
		cursorView = (ImageView)findViewById(R.id.search_cursor_view);
		progressBar = (ProgressBar)findViewById(R.id.wait_progressbar);
		backButton = (Button)findViewById(R.id.search_back_button);
		//设置监听
		backButton.setOnClickListener(backClickListener);
		//初始化勾勒图片区域和加载框
		progressBar.setVisibility(View.GONE);
		cursorView.setVisibility(View.GONE);
		//这里得到图片的路径
		if (picPath!=null&&!"".equals(picPath)) {
			Bitmap bitmap = null;
            
			//压缩图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, opts);

            int wOld = opts.outWidth;
            int hOld = opts.outHeight;
            //at first we deal with the width
			DisplayUtils.initDisplayMetrics(this);
			// Example: shortSide 1080 and longSide 1920 give wNew 864 and maxheightNew 1344.
			int wNew = DisplayUtils.shortSide * 4 / 5;
			int maxheightNew = DisplayUtils.longSide * 7 / 10;
            
            if (wOld < wNew) {
            	opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            	bitmap = BitmapFactory.decodeFile(picPath, opts);
            }
            else {
        		opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The sample size is an integer ratio, so decoding only shrinks by a whole factor
                // and scaleToWidth does the exact resize to wNew; e.g. wOld 3000 and wNew 864 give
                // 3.
                opts.inSampleSize = wOld / wNew;
                Bitmap bitmap_raw = BitmapFactory.decodeFile(picPath, opts); 
                bitmap =  BitmapUtils.scaleToWidth(bitmap_raw, wNew);
            }
            
            if (bitmap!=null) {
            	//if the height is beyoud the visible screen. we scake the image again 
            	if (bitmap.getHeight()> maxheightNew) {
            		// Multiplies before dividing to keep integer precision; e.g. wOld 3000, hOld
            		// 4000 and maxheightNew 1344 give 3000 * 1344 / 4000 = 1008.
            		bitmap = BitmapUtils.scaleToWidth(bitmap, wOld * maxheightNew/hOld);
				}
            	
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				//set the info that describes the image parent layer
				imageHeight = bitmap.getHeight();
				if (bitmap!=null
						&&!bitmap.isRecycled()) {
					picView.setImageBitmap(bitmap);
				}

				// Pictures wider than 305 pixels get a smaller search copy: landscape or square
				// ones are scaled to width 305, portrait ones to width w * 305 / h (864x1152 gives
				// 228). Narrower ones are written at their current size.
				if (bitmap != null
						&& !bitmap.isRecycled()
						&&bitmap.getWidth() > 305
						) {
					File temp_1 = new File(BitmapUtils.getTempDir(this), "plt"
							+ System.currentTimeMillis() / 1000 + ".jpg");
					// JPEG quality is 90; if writing fails the error is only printed and cachePath
					// keeps its previous value.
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
						
						cachePath = temp_1.getAbsolutePath();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					File temp_1 = new File(BitmapUtils.getTempDir(this), "plt"
							+ System.currentTimeMillis() / 1000 + ".jpg");
					try {
						FileOutputStream out = new FileOutputStream(temp_1);
						Bitmap.createBitmap(bitmap).compress(
								Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
						cachePath = temp_1.getAbsolutePath();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Read before the search is posted; SearchHandler sends it as the cat parameter.
				searchCategory = getIntent().getStringExtra("searchImageCat");
				//开启动画
				if (NetworkChecker.isNetworkAvailable(this)) {
					startCursorAnimation();
					//网络正常开启异步搜索
					Message msg = new Message();
					msg.what = msgStartSearch;
					searchHandler.sendMessage(msg);
					//为了让用户体验更好，不能立马弹出查询中，先等3秒；如果3秒还是没搜出结果，弹出正在查询
					uiHandler.sendEmptyMessageDelayed(msgShowProgress, 3000);
				}
				//网络异常时先记下，返回本页面后再搜索
				else {
					pendingSearch = true;
				}

			}
            //图片解码失败，疑似被删除了
			else {
				Toast.makeText(PicSearchActivity.this, "图片不存在", Toast.LENGTH_SHORT)
						.show();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			
		}
		else {
			Toast.makeText(PicSearchActivity.this, "图片路径错误", Toast.LENGTH_SHORT)
					.show();
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

	}
	/**
	 * 开始扫描动画
	 * 
	 */
	final void startCursorAnimation(){
		
		cursorView.setVisibility(View.VISIBLE);

		// The cursor moves between picView's top and imageHeight - 15 below it and back (REVERSE),
		// one second each way; e.g. top 100 and imageHeight 1000 give 100 to 1085.
		float left = cursorView.getLeft();
		float top = picView.getTop();
		float bottom = imageHeight + top - 15.0F;

		DebugLog.debugPrint("--------"+left+"------"+top+"-----"+bottom);						
		cursorAnimation = new TranslateAnimation(left, left, top, bottom);
		cursorAnimation.setDuration(1000);
		//无限重复
		cursorAnimation.setRepeatCount(Animation.INFINITE);
		cursorAnimation.setRepeatMode(Animation.REVERSE);
		cursorView.setAnimation(cursorAnimation);
		cursorAnimation.start();
		
	}
	
	final void stopCursorAnimation(){
		if (cursorAnimation != null) {
			cursorAnimation.cancel();
		}
	}
	

	
	@Override
	public void finish() {
		// Every exit, including UiHandler's navigations, passes through here, so the cursor stops
		// and active is cleared.
		stopCursorAnimation();
		active = false;
		super.finish();
	}
	
	private AlertDialog.Builder alertBuilder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The path comes from the CAMERA_PIC_PATH extra and is also copied to
		// AppConfig.cameraPicPath.
		picPath = getIntent().getStringExtra("CAMERA_PIC_PATH");
		AppConfig.cameraPicPath = picPath;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Window features must be requested before setContentView, which initViews calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		initWorker();
		initViews();
		
		// Retry restarts the cursor and reposts message 104 to SearchHandler; Return dismisses the
		// dialog and finishes the activity.
		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setMessage("搜索中断，请检查网络状态");
		alertBuilder.setTitle("提示");
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton("重试", new RetryClickListener(this));
		alertBuilder.setNegativeButton("返回", new CancelClickListener(this));
				
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onDestroy() {
		// Quitting the looper ends the worker thread, and messages still queued for SearchHandler
		// are dropped.
		workerThread.quit();
		super.onDestroy();
		
		
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs the deferred search after returning from another activity; unlike initViews it
		// starts neither the cursor nor the delayed 105 message.
		if (pendingSearch) {
			Message msg = new Message();
			msg.what = msgStartSearch;
			searchHandler.sendMessage(msg);
			pendingSearch = false;
		}
	}
	
	View.OnClickListener backClickListener = new BackClickListener(this);
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)   
	{
		if (keyCode == KeyEvent.KEYCODE_BACK){
			active = false;
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    // Umeng analytics session tracking, paired with the call in onResume.
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}


}
