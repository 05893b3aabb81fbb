/*
 * Handles the share dialog's buttons. The first builds an SsoHandler, stores it on the activity
 * and passes it a WeiboAuthCallback; the second opens QQwebAuthActivity with request code 7;
 * cancel does nothing. Every click then cancels the dialog.
 */
package com.alnolin.piclinkppl.searchlist;

import android.content.Intent;
import android.view.View;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.oauth2t.QQwebAuthActivity;
import com.weibo.sdk.android.sso.SsoHandler;

class ShareDialogClickListener implements View.OnClickListener {
	
	final ShareDialog dialog;
	ShareDialogClickListener(ShareDialog dialog) 
	{
		this.dialog=dialog;
	}
	
	

	public void onClick(View v) {
		if (v.getId() == R.id.share_sina_btn){
			dialog.activity.ssoHandler = new SsoHandler(dialog.activity, dialog.activity.weiboApi);             
            dialog.activity.ssoHandler.a(new WeiboAuthCallback(dialog.activity));
		} else if(v.getId()==R.id.share_tencent_btn){
			//腾讯微博认证
			 Intent intent=new Intent(dialog.activity,QQwebAuthActivity.class);
			 dialog.activity.startActivityForResult(intent, 7);
		} else if(v.getId()==R.id.share_cancel_button){
			
		}
		dialog.cancel();
	}
}
