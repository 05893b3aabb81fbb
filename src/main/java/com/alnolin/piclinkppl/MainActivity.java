/*
 * Builds the home screen: initViews inflates mainactivity2, wires eight buttons to one shared
 * MainClickListener and makes the bottom bar visible. onCreate then prepares a ShareBandDialog.
 * When AppConfig.userId is 0, it also posts message 0 to a MainHandler bound to this activity
 * after 700 ms. On every resume, UpdateManager.init runs before the framework resume, and the
 * session is reported to Umeng analytics, matched by the report in onPause.
 */
package com.alnolin.piclinkppl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alnolin.piclinkppl.update.UpdateManager;

/**
 * 主界面的Activity,并提供底部菜单的事件
 */
public class MainActivity extends Activity {

	public MainActivity() {

	}

	/** 底部导航按钮 **/
	private RelativeLayout bottomLayout;
	private Button personButton, settingButton, entertainmentButton,
			code2Button, bookButton, shangjiaButton, piclinkButton,
			suishoupaiButton;

	String text;

	private boolean isFirstLaunch = true;// 是否第一次运行

	/**
	 * Created once in onCreate, with this activity passed as both context arguments and the
	 * SearchSwitchDialog style.
	 */
	ShareBandDialog searchSwitchDialog;

	/**
	 * 初始化底部按钮及其点击事件
	 */
	private void initViews() {
		setContentView(R.layout.mainactivity2);
		bottomLayout = (RelativeLayout) findViewById(R.id.main_bottom_layout);
		personButton = (Button) findViewById(R.id.person_button);

		settingButton = (Button) findViewById(R.id.setting_button);

		entertainmentButton = (Button) super
				.findViewById(R.id.switch_entertainment_btn);

		code2Button = (Button) super.findViewById(R.id.switch_2code_btn);
		bookButton = (Button) super.findViewById(R.id.switch_book_btn);
		shangjiaButton = (Button) super.findViewById(R.id.switch_shangjia_btn);
		piclinkButton = (Button) super.findViewById(R.id.switch_piclink_btn);
		suishoupaiButton = (Button) super
				.findViewById(R.id.switch_suishoupai_btn);

		MainClickListener mainClickListener = new MainClickListener(this);

		personButton.setOnClickListener(mainClickListener);
		settingButton.setOnClickListener(mainClickListener);

		entertainmentButton.setOnClickListener(mainClickListener);
		code2Button.setOnClickListener(mainClickListener);
		bookButton.setOnClickListener(mainClickListener);
		shangjiaButton.setOnClickListener(mainClickListener);
		piclinkButton.setOnClickListener(mainClickListener);
		suishoupaiButton.setOnClickListener(mainClickListener);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initViews();
		searchSwitchDialog = new ShareBandDialog(this, this,
				R.style.SearchSwitchDialog);
		// Only a userId of exactly 0 schedules the delayed message; any other id skips it.
		if (AppConfig.userId == 0) {
			handler.sendEmptyMessageDelayed(0, 700);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

        // This runs on every resume, not just the first, and before super.onResume is called.
        UpdateManager.init(this);
        
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Field initializers run when the object is constructed, so this handler already exists when
	 * onCreate posts to it.
	 */
	private Handler handler = new MainHandler(this);


}
