/*
 * Dismissing the install prompt stops UpdateService through its action intent and unregisters
 * UpdateManager's receiver, so no further update broadcasts reach it.
 */
package com.alnolin.piclinkppl.update;

import android.content.DialogInterface;
import android.content.Intent;

class CancelUpdateListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction("com.alnolin.piclinkppl.update.UpdateService");
		UpdateManager.appContext.stopService(intent);
		UpdateManager.unregisterUpdateReceiver();
	}
	
}
