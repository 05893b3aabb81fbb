/*
 * Holds the process-wide update state in static fields and drives the check from the app side.
 * init must run first to store the activity and application contexts; checkUpdate then swaps any
 * earlier receiver for a new one on UpdateAUtil broadcasts, optionally shows a progress dialog,
 * and starts UpdateService unless it is already running. The dialog helpers give each button a
 * small listener that either broadcasts a command to the service or stops it and unregisters the
 * receiver. stopUpdateService undoes all of this and clears both contexts.
 */
package com.alnolin.piclinkppl.update;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alnolin.piclinkppl.DebugLog;

import java.util.ArrayList;

public class UpdateManager {
	/** Held by this app alone; its update receivers hear only senders that hold it. */
	static final String UPDATE_PERMISSION = "com.alnolin.piclinkppl.permission.UPDATE";

	/**
	 * Dialogs are built on activityContext; services, receivers and broadcasts go through
	 * appContext.
	 */
	protected static Context activityContext = null;
	protected static Context appContext = null;
	protected static UpdateReceiver updateReceiver = null;
	/**
	 * Set on each check; when true a new progress dialog replaces any earlier one.
	 */
	static boolean showProgressDialog;
	static ProgressDialog progressDialog;
	// 更新提示
	protected static String updateDesc;
	// 更新日志
	protected static String updateNote;

	public static void startUpdateService() {
		if (!isServiceRunning(appContext,"com.alnolin.piclinkppl.update.UpdateService")) {
			DebugLog.debugLog("applog","startUpdateService");
			Intent intent = new Intent();
			intent.setAction("com.alnolin.piclinkppl.update.UpdateService");
			appContext.startService(intent);
			DebugLog.debugLog("applog","startService");
		}
	}
	
	public static void init(Context context) {
		activityContext = context;
		appContext = context.getApplicationContext();
	}

	private static void registerAndCheck(Context context, boolean isProgressDialog) {
		// An earlier receiver is removed first so repeated checks never leave two registered;
		// errors such as it already being unregistered are ignored.
		if (updateReceiver != null) {
			if(appContext!=null){
				try{ 
					appContext.unregisterReceiver(updateReceiver);
				}catch(Exception e){
					
				}
			}
		}
		updateReceiver = null;
		
		showProgressDialog = isProgressDialog;
		appContext = context;
		// Dialogs need the activity context; once stopUpdateService has cleared it, no dialog is
		// shown.
		if(showProgressDialog && activityContext != null){
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(activityContext);
			progressDialog.setMessage("正在检查更新...");
			progressDialog.show();
		}
		
		// updateReceiver was set to null just above, so this branch always runs.
		if (updateReceiver == null) {
			updateReceiver = new UpdateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.alnolin.piclinkppl.update.UpdateAUtil");
			appContext.registerReceiver(updateReceiver, filter, UPDATE_PERMISSION, null);
			DebugLog.debugLog("applog","registerReceiver");
		}
		// A service already running is not restarted, so its onCreate check does not run again;
		// only the new receiver is registered.
		startUpdateService();
	}

	public static void checkUpdate(boolean isProgressDialog) {
		// Requires init first: appContext must be set or isServiceRunning fails.
		registerAndCheck(appContext, isProgressDialog);
	}

	private static boolean isServiceRunning(Context context, String className) {
		ActivityManager service1 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 running services are checked, by fully qualified class name, which
		// here is the same string as UpdateService's action.
		ArrayList<ActivityManager.RunningServiceInfo> services = (ArrayList<ActivityManager.RunningServiceInfo>) service1.getRunningServices(50);
		int serviceSize = services.size();
		boolean isRunning = false;
		for (int i = 0; i < serviceSize; i++) {
			if (services.get(i).service.getClassName().toString().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static void stopUpdateService() {
		if(appContext != null){
			Intent intent = new Intent();
			intent.setAction("com.alnolin.piclinkppl.update.UpdateService");
			appContext.stopService(intent);
			unregisterUpdateReceiver();
			// With appContext cleared, init must be called again before the next checkUpdate.
			appContext = null;
		}
		activityContext = null;
	}

	public static void showUpdateDialog(Context context) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle("系统更新");
		dlg.setMessage("发现新版本，是否要下载更新?\n"+updateDesc);
		dlg.setPositiveButton("确定", new DownloadClickListener());
		dlg.setNegativeButton("暂不更新",new PostponeUpdateListener());
		dlg.create().show();
	}

	public static void showInstallDialog(Context context) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle("系统更新");
		dlg.setMessage("更新已下载完毕，现在就安装吗?");
		dlg.setPositiveButton("确定", new InstallClickListener());
		dlg.setNegativeButton("取消", new CancelUpdateListener());
		dlg.create().show();
	}

	static void showNoUpdateDialog(Context context) {
		DebugLog.debugLog("applog","-----showNoUpdateBox------");
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle("没有发现新版本");
		dlg.setMessage("恭喜您，已经是最新版本。");
		dlg.setPositiveButton("确定", new StopUpdateListener());
		dlg.create().show();
	}
	
	static void unregisterUpdateReceiver(){
		if (updateReceiver != null) {
			try{
				// appContext may already be null here; that exception is swallowed like any other,
				// and the field is cleared either way.
				appContext.unregisterReceiver(updateReceiver);
				DebugLog.debugLog("applog","unregisterReceiver");
			}catch(Exception e){}
		}
		updateReceiver = null;
		DebugLog.debugLog("applog","stop");
	}
}
