/*
 * Turns result codes in msg.what into screen changes for FirstActivity, using msg.arg1 as a status
 * flag. It is bound to the looper of the thread that builds it. Code 10 routes startup, 11 clears
 * backPressedOnce, 901 and 902 report own-account login and registration, 13 reports Sina login
 * and 12 Tencent success. In 901 and 902, status 0 opens loadingDialog, each other listed status
 * shows a top-aligned toast, and progressBar is hidden whatever the flag.
 */
package com.alnolin.piclinkppl.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.MainControl;

class FirstActivityHandler extends Handler
{
	final FirstActivity activity;
	
	FirstActivityHandler(FirstActivity activity2)
	{
		activity = activity2;
	}
	@Override
	public void handleMessage(Message msg) 
	{
		
		// arg1 is read for every message, but only cases 901, 902 and 13 use it.
		int flag = msg.arg1;
		
		switch (msg.what)
		{
			// Decides where to go after the first-run screen: the tutorial once on a first
			// install; later the main screen when logged in, else the chooser page.
			case 10:
			{
				// The preference defaults to true, so a fresh install, or one with cleared data,
				// counts as the first run.
				SharedPreferences firstTime = activity.getSharedPreferences("piclink_first_time", Context.MODE_PRIVATE);
				boolean ft = firstTime.getBoolean("first_time", true);
				if (ft)
				{
					// The flag is committed synchronously before the tutorial starts, so the
					// tutorial is not offered a second time.
					SharedPreferences.Editor ed = firstTime.edit();
					ed.putBoolean("first_time", false);
					ed.commit();
					Intent i = new Intent(activity, FirstUseActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(i);
				}
				else if (!AppConfig.loggedIn)
				{
					// This break skips finish(), so only the selection-page path keeps
					// FirstActivity open.
					activity.showPage(FirstActivity.PAGE_SELECTION);
					break;
				}
				else
				{
					Intent intent = new Intent(activity.getApplicationContext(), MainControl.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
				// The tutorial path and the main-screen path both close FirstActivity here.
				activity.finish();
				break;
			}
			case 11:
				activity.backPressedOnce = false;
				break;
			// login result
			case 901:
			{
				if (flag == 0)
	    		{
					// The title flag is set before show(); case 902 sets it to false, so the same
					// dialog appears with its other title.
					activity.loadingDialog.useDefaultTitle = true;
					activity.loadingDialog.show();
	    		}
				else if (flag == -1)
	    		{
					System.out.println("Logind---4");
					Toast toast = Toast.makeText(activity.getApplicationContext(), "登录失败，请重试", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
					
	    		}
				else if (flag == 1)
	    		{
					System.out.println("Logind---5");
					Toast toast = Toast.makeText(activity.getApplicationContext(), "用户名格式错误", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				else if (flag == 2)
	    		{
					System.out.println("Logind---6");
					Toast toast = Toast.makeText(activity.getApplicationContext(), "用户名/密码不匹配 ", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				else if (flag == 3)
	    		{
					System.out.println("Logind---7");
					Toast toast = Toast.makeText(activity.getApplicationContext(), "用户被锁定,暂时不能访问 ", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				else if (flag == 4)
	    		{
					System.out.println("Logind---8");
					Toast toast = Toast.makeText(activity.getApplicationContext(), "登录失败，请重试 ", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				// This runs after any flag, including unlisted ones, so the bar shown by a submit
				// is always cleared.
				activity.progressBar.setVisibility(View.GONE);
				break;
			}
			// registration result
			case 902:
			{
				if (flag == 0)
				{
					System.out.println("Logind---9");
					activity.loadingDialog.useDefaultTitle = false;
					activity.loadingDialog.show();
				}
				else if (flag == 1)
	    		{
					System.out.println("Logind---10");
					Toast toast = Toast.makeText(activity.getApplicationContext(), "用户名已存在", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				else if (flag == 2)
	    		{
					Toast toast = Toast.makeText(activity.getApplicationContext(), "用户名格式错误 ", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				else if (flag == 3)
	    		{
					Toast toast = Toast.makeText(activity.getApplicationContext(), "数据库访问错误 ", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				else if (flag == 4)
	    		{
					Toast toast = Toast.makeText(activity.getApplicationContext(), "已经存在合法的session,服务被决绝 ", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				else if (flag == -1)
	    		{
					Toast toast = Toast.makeText(activity.getApplicationContext(), "注册失败,请检查网络状态", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
	    		}
				activity.progressBar.setVisibility(View.GONE);
				break;
			}
			// Sina login result
			case 13:
			{
				if (flag == 0)
	    		{
					Toast.makeText(activity.getApplicationContext(), "新浪微博登录成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity.getApplicationContext(), MainControl.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
	    		}
				else
				{
					Toast.makeText(activity.getApplicationContext(), "新浪微博登录失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				}
				// progressDialog is dismissed on both success and failure.
				activity.progressDialog.dismiss();
				activity.progressBar.setVisibility(View.GONE);
				break;
			}
			// Tencent login succeeded
			case 12:
			{
				// No status is checked: code 12 always opens MainControl and finishes
				// FirstActivity.
				Toast.makeText(activity.getApplicationContext(), "腾讯微博登录登录成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity.getApplicationContext(), MainControl.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				activity.progressBar.setVisibility(View.GONE);
				break;
			}
		}
	}
}
