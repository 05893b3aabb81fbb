/*
 * Routes every click on the first-run screen's buttons, matching the clicked view by reference
 * against FirstActivity's button fields. The Sina and QQ buttons start SinaOAuthActivity or
 * QQwebAuthActivity for a result, with request codes 6 and 7. The page buttons call showPage. The
 * two submit buttons check the form and post a HashMap of credentials to activity.messageHandler.
 * The static FirstActivity.loginMode is shared state: the mode buttons set it and the login submit
 * reads it to pick the request code, so a mode must be chosen before submitting. Every branch
 * except the two back buttons does nothing while activity.firstRun is false.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.oauth2.SinaOAuthActivity;
import com.alnolin.piclinkppl.oauth2t.QQwebAuthActivity;
import com.alnolin.piclinkppl.util.NetworkChecker;

import java.util.HashMap;

class FirstActivityClickListener implements OnClickListener
{
	final FirstActivity activity;
	
	FirstActivityClickListener(FirstActivity activity2)
	{
		activity = activity2;
	}
	
	@Override
	public void onClick(View v)
	{
		// Views are compared by reference, so a click from a view not held in one of these fields
		// matches no branch and is ignored.
		if (v == activity.sinaButton)
		{
			if (!activity.firstRun) return;
			// The network is checked before loginMode is written, so a failed check leaves the
			// previous mode in place.
			if (!NetworkChecker.isNetworkAvailable(activity))
			{
				return;
			}
			FirstActivity.loginMode = FirstActivity.LOGIN_MODE_SINAWEIBO;
			Intent i = new Intent(activity, SinaOAuthActivity.class);
			activity.startActivityForResult(i, 6);
		}
		else if (v == activity.qqButton)
		{
			if (!activity.firstRun) return;
			if (!NetworkChecker.isNetworkAvailable(activity))
			{
				return;
			}
			// Unlike the Sina branch, this one does not change loginMode.
			Intent i = new Intent(activity, QQwebAuthActivity.class);
			System.out.println("SinaOAuthAcyivity----2");
			activity.startActivityForResult(i, 7);
		}
		else if (v == activity.weiboButton)
		{
			if (!activity.firstRun) return;
			// Modes 3 and 4 are only recorded here; no activity or page is opened.
			FirstActivity.loginMode = 3;
			System.out.println("SinaOAuthAcyivity----3");
		}
		else if (v == activity.renrenButton)
		{
			if (!activity.firstRun) return;
			FirstActivity.loginMode = 4;
			System.out.println("SinaOAuthAcyivity----4");
		}
		else if (v == activity.loginPageButton)
		{
			if (!activity.firstRun) return;
			Log.i("eleren", "tulingbtn");
			System.out.println("SinaOAuthAcyivity----5");
			FirstActivity.loginMode = FirstActivity.LOGIN_MODE_PICLINK;
			// Own-account login; the login page shows the login form.
			activity.showPage(FirstActivity.PAGE_LOGIN);
		}
		else if (v == activity.registerPageButton)
		{
			if (!activity.firstRun) return;
			Log.i("eleren", "tulingRegbtn");
			System.out.println("SinaOAuthAcyivity----6");
			FirstActivity.loginMode = FirstActivity.LOGIN_MODE_PICLINK;
			// The register page shows the registration form.
			activity.showPage(FirstActivity.PAGE_REGISTER);
		}
		else if (v == activity.loginSubmitButton)
		{
			if (!activity.firstRun) return;
		
			if (!NetworkChecker.isNetworkAvailable(activity))
			{
				return;
			}
			
			Log.i("eleren", "login___button");
			// The map travels to the handler as message.obj, carrying USER_NAME, USER_PW and
			// SESSIONID.
			HashMap param = new HashMap();
			String name = activity.loginEmailInput.getText().toString();
			String pw = activity.loginPasswordInput.getText().toString();
			String sessionId = AppConfig.sessionId;
			System.out.println("SinaOAuthAcyivity----7");
			
			// The checks run in order and stop at the first failure, showing a toast at the top of
			// the screen: empty account, empty password, then length. A password must be 6 to 12
			// characters inclusive: "abc12" (5) is refused, "abc123" passes, and a 13-character
			// one is refused.
			if (name == null || "".equals(name))
			{
				Toast toast = Toast.makeText(activity.getApplicationContext(), "请输入登录帐号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				return;
			}
			
			if (pw == null || "".equals(pw))
			{
				Toast toast = Toast.makeText(activity.getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				return;
			}
			
			if (pw.length() < 6)
			{
				Toast toast = Toast.makeText(activity.getApplicationContext(), "密码低于六位", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				return;
			}
			
			if (pw.length() > 12)
			{
				Toast toast = Toast.makeText(activity.getApplicationContext(), "密码过长", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				return;
			}
			
			DebugLog.debugLog("eleren", "loginActivity--------name--"+name);

			// The progress bar appears only after every check passes, and FirstActivityHandler's
			// 901 and 902 cases hide it again.
			activity.progressBar.setVisibility(View.VISIBLE);
			param.put("USER_NAME", name);
			param.put("USER_PW", pw);
			param.put("SESSIONID", sessionId);
			
			// The request code comes from loginMode: 100 for the own account, 103 for Sina. For
			// any other mode, what keeps Message's default of 0. arg1 repeats the mode.
			Message message = new Message();
			if (FirstActivity.loginMode == FirstActivity.LOGIN_MODE_PICLINK)
			{
				// own account login
				message.what = 100;
			}
			else if (FirstActivity.loginMode == FirstActivity.LOGIN_MODE_SINAWEIBO)
			{
				// Sina account login
				message.what = 103;
			}
			message.obj = param;
			message.arg1 = FirstActivity.loginMode;
			activity.messageHandler.sendMessage(message);
		}
		else if (v == activity.loginRegisterButton)
		{
			if (!activity.firstRun) return;
			DebugLog.debugLog("eleren", "registe___button");
			activity.showPage(FirstActivity.PAGE_REGISTER);
			System.out.println("SinaOAuthAcyivity----8");
		}else if (v == activity.registerSubmitButton)
		{
			if (!activity.firstRun) return;
			
			if (!NetworkChecker.isNetworkAvailable(activity))
			{
				return;
			}
		
		System.out.println("SinaOAuthAcyivity----9");

			// The checks match the login form, but no session id is sent and loginMode is neither
			// read nor changed.
			HashMap param = new HashMap();
			String name = activity.registerEmailInput.getText().toString();
			String pwS = activity.registerPasswordInput.getText().toString();
			
			DebugLog.debugLog("eleren", "Registe--Click--------name--"+name);
			
			if (name == null || "".equals(name))
			{
				Toast toast = Toast.makeText(activity.getApplicationContext(), "请输入注册帐号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				return;
			}
			
			if (pwS == null || "".equals(pwS))
			{
				Toast toast = Toast.makeText(activity.getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				return;
			}
			
			if (pwS.length() < 6)
			{
				Toast toast = Toast.makeText(activity.getApplicationContext(), "密码低于六位", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				return;
			}
			
			if (pwS.length() > 12)
			{
				Toast toast = Toast.makeText(activity.getApplicationContext(), "密码过长", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				return;
			}
			
			activity.progressBar.setVisibility(View.VISIBLE);
			param.put("USER_NAME", name);
			param.put("USER_PW", pwS);
			
			Message message = new Message();
			message.obj = param;
			// registration request
			message.what = 101;
			activity.messageHandler.sendMessage(message);
		}else if (v == activity.loginBackButton)
		{
			// Login back always returns to the selection page, while create back returns to
			// whatever previousPage holds; neither depends on firstRun.
			activity.showPage(FirstActivity.PAGE_SELECTION);
			System.out.println("SinaOAuthAcyivity----10");
		}
		else if (v == activity.createBackButton)
		{
			activity.showPage(activity.previousPage);
			System.out.println("SinaOAuthAcyivity----11");
		}
	}
}
