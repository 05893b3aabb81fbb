/*
 * Acts on ShareDialog button presses by view id. The Sina and Tencent buttons start their OAuth
 * screens for a result on the owning FirstActivity, but only while firstRun is true. Cancel opens
 * MainControl and finishes FirstActivity. The dialog is cancelled after every click, whichever
 * branch ran.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.oauth2.SinaOAuthActivity;
import com.alnolin.piclinkppl.oauth2t.QQwebAuthActivity;

class ShareDialogClickListener implements OnClickListener
{
	final ShareDialog dialog;
	
	ShareDialogClickListener(ShareDialog dialog2)
	{
		dialog = dialog2;
	}
	@Override
	public void onClick(View arg0)
	{
		if (arg0.getId() == R.id.share_sina_btn)
		{
			if (dialog.activity.firstRun)
			{
				Intent i = new Intent(dialog.activity, SinaOAuthActivity.class);
				dialog.activity.startActivityForResult(i, 6);
			}
		}
		else if (arg0.getId() == R.id.share_tencent_btn)
		{
			if (dialog.activity.firstRun)
			{
				// Only the Tencent branch sets loginMode, to 2; the Sina branch leaves the current
				// mode unchanged.
				FirstActivity.loginMode = 2;
				Intent i = new Intent(dialog.activity, QQwebAuthActivity.class);
				dialog.activity.startActivityForResult(i, 7);
			}
		}
		else if (arg0.getId() == R.id.share_cancel_button)
		{
			Intent intent = new Intent(dialog.activity.getApplicationContext(), MainControl.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			dialog.activity.startActivity(intent);
			dialog.activity.finish();
		}
		dialog.cancel();
	}
}
