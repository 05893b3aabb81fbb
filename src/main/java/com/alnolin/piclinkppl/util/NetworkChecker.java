/*
 * Reports whether a network is active and available. When it is not, it also shows an alert whose
 * confirm button opens system settings and whose neutral button cancels, and it returns at once
 * without waiting for the user.
 */
package com.alnolin.piclinkppl.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络可用性检测对话框
 *
 */
public class NetworkChecker {
	/**
	 * 网络不可用，显示设置网络的对话框
	 */
	public static boolean isNetworkAvailable(Context context) {
		//网络连接管理,针对于wifi和gprs的连接
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//根据ConnectivityManager管理返回一个于网络连接相关的信息，这里主要是联网时用的
		NetworkInfo n = conMan.getActiveNetworkInfo();
		//判断当前的可用系统是否可用
		boolean networkAvailable = false;
		// No active network counts as unavailable.
		if (n != null) {
			networkAvailable = n.isAvailable();
		}

		if (!networkAvailable) {
			// Network is missing
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("没有可用的网络").setMessage("请开启WIFI或GPRS网络连接");
			// The context must be an Activity, as GoToSettingsListener casts it when the button is
			// pressed.
			builder.setPositiveButton("确定", new GoToSettingsListener(context)).setNeutralButton("取消",
					new CancelClickListener()).create();
			builder.show();
		}
		return networkAvailable;
	}

}
