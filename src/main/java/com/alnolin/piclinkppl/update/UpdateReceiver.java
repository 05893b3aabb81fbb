/*
 * Receives the update service's broadcasts and shows the matching UI. It picks a context and reads
 * the cmd extra. In each branch it first closes UpdateManager's progress dialog, then shows an
 * update prompt, install prompt, failure alert, no-update dialog or failure toast. Static fields
 * of UpdateManager carry state between this receiver and the rest of the update flow.
 */
package com.alnolin.piclinkppl.update;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.alnolin.piclinkppl.DebugLog;

class UpdateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context c, Intent intent)
	{
		/* Prefer the activity context for dialogs, fall back to the application context. */
		Context dia_cont = UpdateManager.appContext;
		// An activity context is preferred because dialogs attach to an activity window.
		if (UpdateManager.activityContext != null)
		{
			dia_cont = UpdateManager.activityContext;
		}

		String cmd = intent.getStringExtra("cmd");
		DebugLog.debugLog("eleren", "cmd:"+cmd);
		//show update dialog
		if (cmd.indexOf("query_update") != -1)
		{
			/* Dismiss the progress dialog's. */
			if (UpdateManager.progressDialog != null)
			{
				UpdateManager.progressDialog.dismiss();
				// Clearing the shared field prevents a second dismiss on a dialog that is already
				// closed.
				UpdateManager.progressDialog = null;
			}

			// Description and version are stored before the null-context check, so they stay set
			// even when no dialog is shown.
			UpdateManager.updateDesc = intent.getStringExtra("info");
			UpdateManager.updateNote = intent.getStringExtra("ver");

			if (dia_cont == null)
			{
				return;
			}
			UpdateManager.showUpdateDialog(dia_cont);
		}

		//show install dialog
		else if (cmd.indexOf("query_install") != -1)
		{
			/* Dismiss the progress dialog's. */
			if (UpdateManager.progressDialog != null)
			{
				UpdateManager.progressDialog.dismiss();
				UpdateManager.progressDialog = null;
			}

			if (dia_cont == null)
			{
				return;
			}
			UpdateManager.showInstallDialog(dia_cont);
		}

		//download failed
		else if (cmd.indexOf("download_fail") != -1)
		{
			/* Dismiss the progress dialog's. */
			if (UpdateManager.progressDialog != null)
			{
				UpdateManager.progressDialog.dismiss();
				UpdateManager.progressDialog = null;
			}

			String info = intent.getStringExtra("info");
			// UpdateHandler always sends a non-empty info, and the checks also cover senders that
			// leave it out.
			if (dia_cont != null && info != null && info.length() > 0)
			{
				AlertDialog alertDialog =
						new AlertDialog.Builder(dia_cont).create();

				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						"确定", (DialogInterface.OnClickListener)null);

				alertDialog.setTitle("提示");

				alertDialog.setMessage(info);
				alertDialog.show();
			}
		}

		//no new version
		else if (cmd.indexOf("update_no") != -1)
		{
			/* Dismiss the progress dialog's. */
			if (UpdateManager.progressDialog != null)
			{
				UpdateManager.progressDialog.dismiss();
				UpdateManager.progressDialog = null;
			}

			// When showProgressDialog is false, no-update and check-failure results stay silent.
			if (dia_cont == null || UpdateManager.showProgressDialog == false)
			{
				return;
			}
				
			UpdateManager.showNoUpdateDialog(dia_cont);
		}

		//failed
		else if (cmd.indexOf("update_fail") != -1)
		{
			/* Dismiss the progress dialog's. */
			if (UpdateManager.progressDialog != null)
			{
				UpdateManager.progressDialog.dismiss();
				UpdateManager.progressDialog = null;
			}
			
			if (dia_cont == null || UpdateManager.showProgressDialog == false)
			{
				return;
			}
			Toast toast = Toast.makeText(dia_cont, "检查更新失败", Toast.LENGTH_SHORT);
			toast.show();
		}

	}
}
