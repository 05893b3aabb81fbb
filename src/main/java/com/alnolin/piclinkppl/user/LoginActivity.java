/*
 * Builds a login screen in code and connects it to a background message handler. onCreate first
 * creates a LoginHandler bound to the activity and starts a HandlerThread. A UserMessageHandler is
 * built on that thread's looper and given both the activity and the LoginHandler; only then is the
 * view tree built. Both buttons share one LoginClickListener, and the worker thread lives until
 * onDestroy quits it.
 */
package com.alnolin.piclinkppl.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.InputType;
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

public class LoginActivity extends Activity {
	
	/**
	 * Top of the view tree; it is only attached to the window by setContentView at the end of
	 * initViews.
	 */
	private FrameLayout rootLayout;
	
    /**账号输入框**/
    EditText nameEdit;
    
    /**密码输入框**/
    EditText passwordEdit;
    
    /**账号验证提示图标**/
    PressSwapImageView loginButton;
    
    /**密码验证提示图标**/
    PressSwapImageView registerButton;
    
    /**加载动画**/
    ProgressBar loadingBar;
	
    /**页面初始化完毕标识**/
    boolean isReady=true;
    /**异步消息处理及界面刷新Handler**/
    private LoginHandler uiHandler;
    /**
     * Owns the looper that workerHandler runs on; it is started in initHandlers and quit in
     * onDestroy, after which messages sent to workerHandler are not processed.
     */
    private HandlerThread handlerThread;
    /**异步消息处理Handler**/
    UserMessageHandler workerHandler;
    /**用户操作监听**/
    private View.OnClickListener clickListener=new LoginClickListener(this);
    
    /**初始化异步消息处理及界面刷新Handler**/
	private void initHandlers(){
		uiHandler=new LoginHandler(this);
		handlerThread=new HandlerThread("my_handler_thread");
		handlerThread.start();
		// getLooper returns null unless start() has already run, so the start call above must stay
		// first; the worker also receives uiHandler so it has a handler to pass results back
		// through.
		workerHandler=new UserMessageHandler(handlerThread.getLooper(),this,uiHandler);
	}
	
	/**初始化界面控件**/
	private void initViews(){
		 rootLayout=new FrameLayout(this);
		 // The root and the content layer both fill the window, so the content's relative rules
		 // are measured against the full screen.
		 FrameLayout.LayoutParams fParams=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		 rootLayout.setLayoutParams(fParams);
		 // ARGB literal with full alpha, so the background is opaque.
		 rootLayout.setBackgroundColor(0xfff2f2f2);
		 
		 RelativeLayout contentLayout=new RelativeLayout(this);
		 FrameLayout.LayoutParams ctParams=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		 contentLayout.setLayoutParams(ctParams);
		 rootLayout.addView(contentLayout);
		 
		 LinearLayout editLayout=new LinearLayout(this);
		 editLayout.setOrientation(LinearLayout.VERTICAL);
		 editLayout.setId(301);
		 RelativeLayout.LayoutParams edpParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 edpParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 // The fields' top offset goes through DisplayUtils.scaleByDensity before being used as a
		 // pixel margin; the button row below uses 250 from the same top edge.
		 edpParam.topMargin=DisplayUtils.scaleByDensity(100);
		 editLayout.setLayoutParams(edpParam);
		 contentLayout.addView(editLayout);
		 
		 nameEdit=new EditText(this);
		 nameEdit.setBackgroundResource(R.drawable.login_name_bg);
		 nameEdit.setHint("图灵登录邮箱");
		 LinearLayout.LayoutParams nameEditParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 nameEdit.setLayoutParams(nameEditParams);
		 editLayout.addView(nameEdit);
		 
		 ImageView imgView=new ImageView(this);
		 imgView.setImageResource(R.drawable.login_middle_bg);
		 LinearLayout.LayoutParams margin=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 imgView.setLayoutParams(margin);
		 editLayout.addView(imgView);

		 
		 passwordEdit=new EditText(this);
		 passwordEdit.setBackgroundResource(R.drawable.login_pw_bg);
		 passwordEdit.setHint("密码");
		 // The password variation only takes effect when combined with a text class, which is why
		 // both flags are OR-ed together.
		 passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		 LinearLayout.LayoutParams pwParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 passwordEdit.setLayoutParams(pwParams);
		 editLayout.addView(passwordEdit);
		 
		 LinearLayout buttonLayout=new LinearLayout(this);
		 buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		 // The button row is not anchored to the input column; both are offset from the top, so
		 // its margin must stay larger than the column's margin plus the column's height or they
		 // overlap.
		 RelativeLayout.LayoutParams bpParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 bpParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 bpParam.topMargin=DisplayUtils.scaleByDensity(250);
		 buttonLayout.setLayoutParams(bpParam);
		 contentLayout.addView(buttonLayout);

		 // login, and the way to the register page
		 loginButton=new PressSwapImageView(this);
		 loginButton.setBitmaps(R.drawable.login_btn, R.drawable.login_btn_p);
		 // Both buttons use the same listener instance, so it must use the View passed to onClick
		 // to tell login from register.
		 loginButton.setOnClickListener(clickListener);
		 buttonLayout.addView(loginButton);
		 registerButton=new PressSwapImageView(this);
		 registerButton.setBitmaps(R.drawable.register_btn, R.drawable.register_btn_p);
		 registerButton.setOnClickListener(clickListener);
		 buttonLayout.addView(registerButton);
		 
		 //加载动画
		 loadingBar=new ProgressBar(this);
		 RelativeLayout.LayoutParams rParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		 loadingBar.setLayoutParams(rParams);
		 // Added after the other children so it draws on top of them, centred in the content
		 // layer.
		 contentLayout.addView(loadingBar);
		 // Hidden and taking no space until something makes it visible.
		 loadingBar.setVisibility(View.GONE);
		 
		 setContentView(rootLayout);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Handlers are created before the views because the click listener, already built at field
		// initialisation, can fire as soon as the views are shown.
		initHandlers();
		initViews();
		
	}
	
	@Override
	protected void onDestroy() {
		// The worker thread is stopped before the activity is torn down, so no queued work runs
		// against a destroyed activity.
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
		// UpdateManager.init runs on every resume, before super.onResume and before the analytics
		// resume call.
		UpdateManager.init(this);
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
