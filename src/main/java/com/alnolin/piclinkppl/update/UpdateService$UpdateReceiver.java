package com.alnolin.piclinkppl.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.alnolin.piclinkppl.DebugLog;

public class UpdateService$UpdateReceiver extends BroadcastReceiver {

	final UpdateService service;
	
	public UpdateService$UpdateReceiver(UpdateService service){
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String cmd = intent.getStringExtra("cmd");
		if (cmd.indexOf("check_update") != -1) {
			DebugLog.debugLog("applog","cmd-----check_update");
			Message message = new Message();
			message.what = 11;
			service.workHandler.sendMessage(message);// 发送message信息
		} else if (cmd.indexOf("download") != -1) {
			service.startDownload();
		} else if (cmd.indexOf("install") != -1) {
			service.notificationManager.cancel(0);
			service.installApk(service.apkPath);
			service.shutdown();
		} else if (cmd.indexOf("app_exit") != -1) {
			service.appExited = true;
		} else if (cmd.indexOf("app_live") != -1) {
			service.appExited = false;
			if (service.state == 4) {//等待安装
				service.broadcastQueryInstall();
			} else if (service.updateAvailable && service.state != 3) {//当前为发现更新
				if (service.queryOnResume) {
					service.broadcastQueryUpdate();
				} else {
					service.shutdown();
				}
			}
		}
	}
}
