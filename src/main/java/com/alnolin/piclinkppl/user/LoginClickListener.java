/*
 * Handles LoginActivity's two buttons, and only while activity.isReady is true. Login sends the
 * typed name, the password and AppConfig.sessionId as a HashMap to workerHandler with code 100.
 * Register opens RegisteActivity. Unlike FirstActivity's login, no input checks run here, so empty
 * fields are sent as empty strings.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.alnolin.piclinkppl.AppConfig;

import java.util.HashMap;

class LoginClickListener implements OnClickListener
{
	final LoginActivity activity;
	
	LoginClickListener(LoginActivity activity2)
	{
		activity = activity2;
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == activity.loginButton)
		{
			if (!activity.isReady) return;
			
			Log.i("eleren", "login___button");
			HashMap param = new HashMap();
			
			String name = activity.nameEdit.getText().toString();
			String pw = activity.passwordEdit.getText().toString();
			String sessionId = AppConfig.sessionId;
			
			Log.i("eleren", "loginActivity--------name--"+name);

			// The bar is shown before posting and hidden in LoginHandler's 901 case.
			activity.loadingBar.setVisibility(View.VISIBLE);
			param.put("USER_NAME", name);
			param.put("USER_PW", pw);
			param.put("SESSIONID", sessionId);
			
			Message message = new Message();
			message.obj = param;
			// own account login request
			message.what = 100;
			activity.workerHandler.sendMessage(message);
			
			
		}
		else if (v == activity.registerButton)
		{
			if (!activity.isReady) return;
			
			Log.i("eleren", "registe___button");
			Intent i = new Intent(activity.getApplicationContext(), RegisteActivity.class);
			activity.startActivity(i);
		}
		
	}
}
