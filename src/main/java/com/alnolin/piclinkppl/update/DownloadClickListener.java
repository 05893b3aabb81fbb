/*
 * Confirming the update broadcasts a download command that UpdateService's receiver turns into
 * startDownload, showing the progress notification and queueing the download.
 */
package com.alnolin.piclinkppl.update;

import android.content.DialogInterface;
import android.content.Intent;

class DownloadClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction("com.alnolin.piclinkppl.update.UpdateService");
		intent.putExtra("cmd", "download");
		UpdateManager.appContext.sendBroadcast(intent);
	}	
}
