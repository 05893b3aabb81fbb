/*
 * Builds a registration screen in code: an email field, a confirmation field, a register button, a
 * hidden progress bar and a footer image view anchored to the bottom. onCreate creates a
 * RegisteResultHandler and starts a HandlerThread carrying a UserMessageHandler that receives both
 * the activity and that result handler, then builds the views. The single button uses a
 * RegisteClickListener created at field initialisation. The worker thread is quit in onDestroy,
 * and resume and pause go through UpdateManager and the analytics agent.
 */
package com.alnolin.piclinkppl.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.update.UpdateManager;
import com.alnolin.piclinkppl.util.image.PressSwapImageView;

public class RegisteActivity extends Activity {

	private FrameLayout rootLayout;
	/**
	 * Kept as a field, unlike in the login screen, so it stays reachable after initViews returns.
	 */
	private RelativeLayout contentLayout;
	/** 账号输入框 **/
	EditText nameEdit;
	/** 确认密码输入框 **/
	EditText confirmEdit;

	/** 账号验证提示图标 **/
	PressSwapImageView registerButton;

	/** 加载动画 **/
	ProgressBar loadingBar;

	/** 页面初始化完毕标识 **/
	boolean isReady = true;
	/** 异步消息处理及界面刷新Handler **/
	private RegisteResultHandler uiHandler;
	/**
	 * Supplies the looper for workerHandler; it uses the same thread name as LoginActivity, which
	 * is harmless because names are only labels.
	 */
	private HandlerThread handlerThread;
	/** 异步消息处理Handler **/
	UserMessageHandler workerHandler;
	/** 用户操作监听 **/
	private View.OnClickListener clickListener = new RegisteClickListener(this);

	/** 初始化异步消息处理及界面刷新Handler **/
	private void initHandlers() {
		uiHandler = new RegisteResultHandler(this);
		handlerThread = new HandlerThread("my_handler_thread");
		handlerThread.start();
		// start() must precede getLooper, which returns null for an unstarted thread; the worker
		// gets uiHandler as the target for its results.
		workerHandler = new UserMessageHandler(handlerThread.getLooper(), this,
				uiHandler);
	}

	/** 初始化界面控件 **/
	private void initViews() {
		rootLayout = new FrameLayout(this);
		// Root and content layer both fill the window, so the relative rules below are measured
		// against the full screen.
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(fParams);
		// Opaque ARGB background, the same as on the login screen.
		rootLayout.setBackgroundColor(0xfff2f2f2);

		contentLayout = new RelativeLayout(this);
		FrameLayout.LayoutParams ctParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(ctParams);
		rootLayout.addView(contentLayout);

		LinearLayout editLayout = new LinearLayout(this);
		editLayout.setOrientation(LinearLayout.VERTICAL);
		editLayout.setId(301);
		RelativeLayout.LayoutParams edpParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		edpParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The field column and the button row are both offset from the top edge rather than from
		// each other, so the 250 margin must stay larger than 100 plus the column's height.
		edpParam.topMargin = DisplayUtils.scaleByDensity(100);
		editLayout.setLayoutParams(edpParam);
		contentLayout.addView(editLayout);

		nameEdit = new EditText(this);
		nameEdit.setBackgroundResource(R.drawable.login_name_bg);
		nameEdit.setHint("图灵登录邮箱");
		LinearLayout.LayoutParams nameEditParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameEdit.setLayoutParams(nameEditParams);
		editLayout.addView(nameEdit);

		ImageView imgView = new ImageView(this);
		imgView.setImageResource(R.drawable.login_middle_bg);
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgView.setLayoutParams(margin);
		editLayout.addView(imgView);

		// 确认密码
		confirmEdit = new EditText(this);
		// Reuses the password background, but no input type is set here, unlike on the login
		// screen.
		confirmEdit.setBackgroundResource(R.drawable.login_pw_bg);
		confirmEdit.setHint("确认密码");
		LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		confirmEdit.setLayoutParams(phoneParams);
		editLayout.addView(confirmEdit);

		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams bpParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bpParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bpParam.topMargin = DisplayUtils.scaleByDensity(250);
		buttonLayout.setLayoutParams(bpParam);
		contentLayout.addView(buttonLayout);

		// register submit
		registerButton = new PressSwapImageView(this);
		registerButton.setBitmaps(R.drawable.register_btn, R.drawable.register_btn_p);
		// The listener was built before the views exist, so it must reach this button through the
		// activity fields or the clicked View.
		registerButton.setOnClickListener(clickListener);
		buttonLayout.addView(registerButton);

		// 加载动画
		loadingBar = new ProgressBar(this);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred over the content and added after the column and button row so it draws above
		// them.
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingBar.setLayoutParams(rParams);
		contentLayout.addView(loadingBar);
		// Hidden and taking no space until something makes it visible.
		loadingBar.setVisibility(View.GONE);

		ImageView footerBgView = new ImageView(this);

		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The footer sits at the parent's bottom; the 40-unit bottom margin is density-scaled.
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerParams.bottomMargin = DisplayUtils.scaleByDensity(40);
		footerBgView.setLayoutParams(footerParams);
		contentLayout.addView(footerBgView);
		// The window gets the tree only after every child, including the footer, has been added.
		setContentView(rootLayout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handlers first, so the worker exists by the time the button can be tapped.
		initHandlers();
		initViews();

	}
	
	@Override
	protected void onDestroy() {
		// The worker thread is quit before super.onDestroy, so its queue stops being processed
		// once the screen closes.
		handlerThread.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// UpdateManager.init runs on every resume, before super.onResume.
		UpdateManager.init(this);
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
