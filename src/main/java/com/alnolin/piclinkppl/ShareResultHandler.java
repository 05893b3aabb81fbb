/*
 * Runs on the looper of the thread that built it. ShareActivity builds it on the UI thread, so it
 * may dismiss the dialog and show toasts.
 */
package com.alnolin.piclinkppl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Outcome of a post: 12 carries Sina's reply ("" on failure), 14 "success" or "failse" from
 * Tencent. A success closes the page.
 */
public class ShareResultHandler extends Handler {
	protected final Activity activity;
	protected final ProgressDialog progressDialog;

	public ShareResultHandler(Activity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean success;
		if (msg.what == 12) {
			// Any non-empty Sina reply counts as success without parsing; null or "" counts as
			// failure.
			success = msg.obj != null && !"".equals(msg.obj);
		} else if (msg.what == 14) {
			success = "success".equals(msg.obj);
		} else {
			// Other message codes leave the dialog open and the page as it is.
			return;
		}
		progressDialog.dismiss();
		if (success) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
