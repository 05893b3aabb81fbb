/*
 * Shows the outcome of an own-account login on LoginActivity. For code 901 it hides loadingBar;
 * then status 0 in arg1 opens MainControl, and statuses -1 to 4 each show a toast. Other what
 * codes are ignored.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.MainControl;

class LoginHandler extends Handler
{
	final LoginActivity activity;
	
	LoginHandler(LoginActivity activity2)
	{
		activity = activity2;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		int flag = msg.arg1;
		switch (msg.what)
		{
			// login result
			case 901:
			{
				// The bar is hidden before the flag is checked, so an unlisted flag still clears
				// it.
				activity.loadingBar.setVisibility(View.GONE);
				if (flag == 0)
	    		{
	    			Toast.makeText(activity.getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity.getApplicationContext(), MainControl.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Unlike FirstActivity's success paths, LoginActivity is not finished here.
					activity.startActivity(intent);
	    		}
				else if (flag == -1)
	    		{
					Toast.makeText(activity.getApplicationContext(), "登陆失败，请检查网络状态", Toast.LENGTH_SHORT).show();
	    		}
				else if (flag == 1)
	    		{
					Toast.makeText(activity.getApplicationContext(), "用户名格式错误", Toast.LENGTH_SHORT).show();
	    		}
				else if (flag == 2)
	    		{
					Toast.makeText(activity.getApplicationContext(), "用户名/密码不匹配 ", Toast.LENGTH_SHORT).show();
	    		}
				else if (flag == 3)
	    		{
					Toast.makeText(activity.getApplicationContext(), "用户被锁定,暂时不能访问 ", Toast.LENGTH_SHORT).show();
	    		}
				else if (flag == 4)
	    		{
					Toast.makeText(activity.getApplicationContext(), "登陆失败，请重试 ", Toast.LENGTH_SHORT).show();
	    		}
				break;
			}
		}
	}
}
