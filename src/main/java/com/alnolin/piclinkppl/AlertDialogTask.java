/*
 * Builds and shows a message dialog with a fixed title and one positive button, whose null
 * listener just lets the dialog close; DisplayUtils posts it to the main looper when called from
 * other threads.
 */
package com.alnolin.piclinkppl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

class AlertDialogTask implements Runnable {
	private final Context	context;
	private final String	message;

	AlertDialogTask( Context context , String message ){
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		AlertDialog tipDialog = new AlertDialog.Builder( context ).create();
		tipDialog.setTitle("提示");
		tipDialog.setMessage( message );
		tipDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				(DialogInterface.OnClickListener)null);
		tipDialog.show();
	}
}
