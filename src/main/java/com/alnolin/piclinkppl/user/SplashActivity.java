/*
 * Startup screen: it loads the saved account into AppConfig, shows an empty full-screen frame,
 * then 1500 ms later sends SplashHandler message 1 when not logged in or 2 when logged in.
 * onDestroy drops the pending message so that step never runs for a destroyed activity.
 */
package com.alnolin.piclinkppl.user;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.AccountPreferences;
import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.update.UpdateManager;

/**
 * 启动界面
 *
 */
public class SplashActivity extends Activity {
	
	private FrameLayout rootLayout;

	/**
	 * Created at field initialisation, so it exists before onCreate queues the delayed message.
	 */
	Handler splashHandler = new SplashHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		AccountPreferences accPref = new AccountPreferences(this);
		// Must run before the loggedIn check below, which reads the flag it fills.
		accPref.loadAccount();
		rootLayout=new FrameLayout(this);
		FrameLayout.LayoutParams pframeLayout = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(pframeLayout);
		setContentView(rootLayout);
		if (!AppConfig.loggedIn) {
			Message message = new Message();
			message.what = 1;
			splashHandler.sendMessageDelayed(message, 1500);
		} else {
			Message message = new Message();
			message.what = 2;
			splashHandler.sendMessageDelayed(message, 1500);
		}

	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, including the delayed one.
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		UpdateManager.init(this);
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
