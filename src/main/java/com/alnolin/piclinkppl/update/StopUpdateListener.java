/*
 * Dialog button handler that stops the update service through an action intent and then
 * unregisters the update broadcast receiver.
 */
package com.alnolin.piclinkppl.update;

import android.content.DialogInterface;
import android.content.Intent;

class StopUpdateListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		/* Stop the service. */
		Intent serv_intent = new Intent();
		serv_intent.setAction("com.alnolin.piclinkppl.update.UpdateService");
		UpdateManager.appContext.stopService(serv_intent);

		UpdateManager.unregisterUpdateReceiver();
	}

}
