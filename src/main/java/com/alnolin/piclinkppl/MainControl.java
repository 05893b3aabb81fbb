/*
 * Hosts the app's main pages as child activities of an ActivityGroup, showing one child's decor
 * view at a time inside a ViewFlipper. Every page change here goes through switchTab, which
 * records the tab in PageHistory, tears down all local activities through resetTabs and starts the
 * activity for that tab number. The back key goes from onKeyDown to handleBackPress, which walks
 * back through PageHistory or, on tab 1, asks for a second press before exiting. The static
 * instance field lets other screens reach the live group.
 */
package com.alnolin.piclinkppl;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alnolin.piclinkppl.picamera.landscapse.ImageSaver;
import com.alnolin.piclinkppl.picamera.landscapse.PicCameraActivity;
import com.alnolin.piclinkppl.update.UpdateManager;
import com.alnolin.piclinkppl.user.FirstActivity;
import com.alnolin.piclinkppl.user.PersonActivity;

import java.io.File;

/**
 * 主界面的activity
 */
public class MainControl extends ActivityGroup {
	protected static boolean created = false;

	/**
	 * A value of -1 means no tab is shown yet, so the first selectTab(1) is never treated as a
	 * repeat.
	 */
	protected int currentTab = -1;

	protected int lastTab = -1;
	
	/**
	 * Set by the first back press on tab 1; a back press while it is still true exits.
	 */
	boolean exitPrompted = false;
	public static MainControl instance = null;

	protected RelativeLayout rootLayout;


	protected ViewFlipper activityContainer;

	public void openPersonPage() {
		Intent intent = new Intent(instance.getApplicationContext(),
				PersonActivity.class);
		instance.startActivity(intent);
		overridePendingTransition(R.anim.push_top_in, R.anim.stay_now);

	}

	/**
	 * 选中table启动界面
	 * 
	 * @param tabType
	 */
	void selectTab(int tabType) {
		switchTab(tabType);
	}



	/**
	 * 登出指定的账号
	 * 
	 * @param ctx
	 *            :
	 */
	public void logout(Context ctx) {
		// Clearing the account first, then starting FirstActivity with CLEAR_TOP and finishing the
		// group, leaves the login screen in front.
		new AccountPreferences(instance).logout(ctx);
		Intent intent = new Intent(instance.getApplicationContext(),
				FirstActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		instance.startActivity(intent);
		instance.finish();
	}




	/**
	 * 切换到扫一扫界面模式
	 * @param category 搜索类别
	 */
	public void switchToSearch(String category) {
		// The category is ignored; every call goes to tab 7.
		switchTab(7);

	}


	/**
	 * 打开相机界面
	 * 
	 * @param category
	 *            搜索分类
	 */
	public void openCameraActivity(String category,boolean isRightIn) {
		// M9机型使用横屏版相机界面,否则使用普通版
		if ("M9".equals(ImageSaver.getDeviceModel())) {
			Intent i = new Intent(this.getApplicationContext(),
					PicCameraActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("searchImageCat", category );
			startActivityForResult(i, 2);
			if(isRightIn)
				overridePendingTransition(R.anim.push_right_in, R.anim.stay_now);
			else
				overridePendingTransition(R.anim.push_left_in, R.anim.stay_now);
		} else {
			Intent i = new Intent(this.getApplicationContext(),
					com.alnolin.piclinkppl.picamera.PicCameraActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("searchImageCat", category);
			startActivityForResult(i, 2);
			if(isRightIn)
				overridePendingTransition(R.anim.push_right_in, R.anim.stay_now);
			else
				overridePendingTransition(R.anim.push_left_in, R.anim.stay_now);
		}

	}



	/**
	 * Returns the group's current child activity. lastTab is overwritten on every call, even when
	 * the early return skips the switch. A request for -1 or the tab already shown changes nothing
	 * and is not pushed. Example: on tab 1, switchTab(10) pushes 10, destroys the main page and
	 * shows PersonActivity; calling switchTab(10) again only returns that activity. A number not
	 * in the switch still updates currentTab and history, but leaves the container empty.
	 */
	protected Activity switchTab(int tabType) {
		lastTab = currentTab;
		if (tabType == -1 || tabType == currentTab)
			return this.getCurrentActivity();

		// 运行历史页面设置
		PageHistory.push(tabType);

		currentTab = tabType;
		// 重置表签
		resetTabs();

		activityContainer.removeAllViewsInLayout();
		// 设置界面的动画效果
		activityContainer.setInAnimation(this, R.anim.push_left_in);
		activityContainer.setOutAnimation(this, R.anim.push_right_out);
		// 7 from switchToSearch shows the camera's scan view as 4 does.
		switch (tabType) {

		case 1:
			View mainHome = getLocalActivityManager()
					.startActivity(
							"MainActivity",
							new Intent(getApplicationContext(),
									MainActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			activityContainer.addView(mainHome);
			break;
		case 7:
		case 4:
			Intent i = new Intent(this.getApplicationContext(),
					com.alnolin.piclinkppl.picamera.PicCameraActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View searchSwitchView = getLocalActivityManager()
					.startActivity("PicCameraActivity", i).getDecorView();
			activityContainer.addView(searchSwitchView);

			break;
		case 10:
			View myBandActivityView = getLocalActivityManager()
					.startActivity(
							"PersonActivity",
							new Intent(getApplicationContext(),
									PersonActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			activityContainer.addView(myBandActivityView);
			break;
		case 11:
			View mySettingView = getLocalActivityManager()
					.startActivity(
							"SettingActivity",
							new Intent(getApplicationContext(),
									SettingActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			activityContainer.addView(mySettingView);
			break;
		}

		return this.getCurrentActivity();

	}

	public void openSettingPage() {
		Intent intent = new Intent(this.getApplicationContext(),
				SettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		instance.startActivity(intent);
		overridePendingTransition(R.anim.push_top_in, R.anim.stay_now);

	}

	/**
	 * 清除用户数据
	 * @param context
	 */
	public void clearUserData(Context context) {
		// Clears the stored account like logout does, but leaves the group and its current page in
		// place.
		new AccountPreferences(instance).logout(context);
	}

	/**
	 * 重置页面
	 */
	protected void resetTabs() {
		// Afterwards the container holds no views and the manager holds no activities, because the
		// second removeAllActivities also removes the NullActivity just started.
		activityContainer.removeAllViews();
		LocalActivityManager local = getLocalActivityManager();
		local.removeAllActivities();
		local.startActivity(
				"Null",
				new Intent(getApplicationContext(), NullActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		local.removeAllActivities();
	}

	/**
	 * 清除缓存
	 * 
	 */
	public void clearCache() {
		// Only direct entries of each folder are deleted, so a non-empty subdirectory stays, since
		// File.delete fails on it. listFiles returns null for a missing or unreadable folder.
		Context ctx = this.getApplicationContext();
		if (ctx != null) {
			String dir = ctx.getFilesDir().getAbsolutePath();
			File fileDir = new File(dir);
			File[] files = fileDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}

		File imgDir = new File("/sdcard/PicLink/appdata/temp");
		if (imgDir.exists()) {
			File[] files = imgDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
		imgDir = new File("/sdcard/PicLink/appdata/cache");
		if (imgDir.exists()) {
			File[] files = imgDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
		imgDir = new File("/sdcard/PicLink/update");
		if (imgDir.exists()) {
			File[] files = imgDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Returns true only when a page from history is switched to; both tab-1 branches return false.
	 * A popped 7 is discarded and the next entry is popped instead, so back never returns to
	 * search mode. A result of -1 changes nothing.
	 */
	public boolean handleBackPress() {
		boolean processed = false;

		if (currentTab == 1) { // 如果是第一层主界面就不再回退了
			if(!exitPrompted)
			{
				Toast.makeText(getApplicationContext(), "再按一次返回键将退出图灵", Toast.LENGTH_SHORT).show();
				exitPrompted = true;
				Message msg = new Message();
				msg.what = 101;
				exitHandler.sendMessageDelayed(msg, 3000);
				
			}
			else
			{
				UpdateManager.stopUpdateService();
				finish();
			}
			
		} else {

			int tabHistory = PageHistory.pop();
			if (tabHistory == 7) // 切换档
				tabHistory = PageHistory.pop();
			if (tabHistory != -1) {
				switchTab(tabHistory);
				processed = true;
			}
		}
		return processed;
	}

	@Override
	public void onBackPressed() {
		// Left empty so the default finish never runs. finishFromChild routes here, so a finishing
		// child does not close the group.
		return;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/** {@inheritDoc} */
	@Override
	public void finishActivityFromChild(Activity child, int requestCode) {
		super.finishActivityFromChild(child, requestCode);
	}

	/** {@inheritDoc} */
	@Override
	public void finishFromChild(Activity child) {
		onBackPressed();
	}

	@Override
	public Activity getCurrentActivity() {
		return super.getCurrentActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.debugPrint("onActivityResult---------------");
		// Request code 2 comes from openCameraActivity, and only result code 14 from either camera
		// screen leads to tab 7.
		if (requestCode == 2) {
			if (resultCode == 14) {
				DebugLog.debugPrint("onActivityResult---requestCode == 2");
				switchToSearch(null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Any earlier group is finished before this one is published, so only the newest one stays
		// reachable through instance.
		created = false;
		if (MainControl.instance != null) {
			MainControl.instance.finish();
			MainControl.instance = null;
		}
		MainControl.instance = this;
		
		exitHandler = new MainControlHandler(this);
		
		boolean isJustBind = getIntent().getBooleanExtra("isjustbind", false);// 定时执行事务
		// MainControlTask runs on the main thread after 1 s. TokenRefreshTask runs on a new
		// thread, unless the isjustbind extra is true.
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new MainControlTask(this), 1000);
		if (!isJustBind) { // 是否刚登录完成
			// 不是刚登录完成
			Thread thread = new Thread(new TokenRefreshTask(this));
			thread.start();
		}

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题

		setContentView(R.layout.main);
		rootLayout = (RelativeLayout) findViewById(R.id.main);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		
		// This must be assigned before selectTab(1), which adds the first page into it.
		activityContainer = (ViewFlipper) findViewById(R.id.activity_container);
		activityContainer.setBackgroundColor(Color.TRANSPARENT);

		// 默认的选项
		selectTab(1);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			DisplayUtils.showMessageDialog(this, "未检测到SD卡,部分功能可能无法正常使用");
		}
		
	}

	@Override
	protected void onDestroy() {
		// An older group is destroyed after a newer one has replaced it, so this check keeps the
		// newer reference.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// The key is consumed even when handleBackPress returns false.
			handleBackPress();
			processed = true;
			break;

		default:
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
	 * Created in onCreate; receives message 101 three seconds after the first back press on tab 1.
	 */
	private MainControlHandler exitHandler;
	
	
	
}
