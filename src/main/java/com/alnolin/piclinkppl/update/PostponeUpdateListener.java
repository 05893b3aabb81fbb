/*
 * Declining stops UpdateService through its action intent and drops UpdateManager's receiver, the
 * same two steps CancelUpdateListener takes.
 */
package com.alnolin.piclinkppl.update;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 有更新的弹窗
 * 暂不更新监听接口（弹窗中的暂不更新功能）
 */
class PostponeUpdateListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction("com.alnolin.piclinkppl.update.UpdateService");
		UpdateManager.appContext.stopService(intent);
		UpdateManager.unregisterUpdateReceiver();
	}	
}
