/*
 * Shows the user's profile screen: the account label, the linked microblog nickname and avatar,
 * the phone row and a count of saved search files. onCreate inflates the layout, starts a
 * HandlerThread whose UserMessageHandler reports to BindResultHandler, and fills the views from
 * AppConfig statics. requestSinaUserInfo clears local user data when a user name is set and posts
 * the token fields to that worker. onActivityResult refreshes the labels for result codes 6 and 7,
 * then always forwards to super and, if present, to the SSO handler.
 */
package com.alnolin.piclinkppl.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.favorites.FavoritesManager;
import com.alnolin.piclinkppl.searchlist.ThumbnailLoader;
import com.alnolin.piclinkppl.update.UpdateManager;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.util.HashMap;

/**
 * 用户个人信息界面
 *
 */
public class PersonActivity extends  Activity{
	
    // 新浪微博认证用对象
    Weibo weiboAuth;
    
    /**SSO授权Handler**/
	SsoHandler ssoHandler;
	
	/**
	 * Looper thread for sinaHandler; started in onCreate and quit in onDestroy.
	 */
	private HandlerThread sinaHandlerThread;
	/**
	 * Background handler that requestSinaUserInfo posts to, so that method needs onCreate to have
	 * run first.
	 */
	private UserMessageHandler sinaHandler;
	/**
	 * Along with expireTime and sinaUid, copied into the request map by requestSinaUserInfo.
	 */
	String accessToken;
	// 获得的code 令牌（request Token)
	String oauthCode;
	// AccessToken有效时限
	String expireTime;
    String sinaUid;
	
    // 退出按钮
    private Button quitButton;
    // 返回按钮
    private Button backButton;
    
    // 用户头像
    ImageView avatarView;
    
    // 标题
    private TextView titleView;
    // 图灵用户名
    TextView usernameLabel;
    /**
     * Shows the account action text, chosen in onCreate from hasAccount and bindType.
     */
    private TextView usernameView;
    // 微博用户名
    TextView weiboView;
    // 电话号码
    private TextView phoneView;
    // 搜索记录
    TextView souTextView;
    /**
     * These rows forward taps to navClickListener; the username and phone rows are disabled in
     * onCreate.
     */
    private RelativeLayout usernameLayout;
    private RelativeLayout weiboLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout souLayout;
    // 头像异步下载
    ThumbnailLoader avatarLoader;
    // 头像下载地址
    String avatarUrl =null;
    // 搜索记录数目
    int souCount = 0;
    // 分享对话框
    ShareDialog2 searchDialog;
	Handler userHandler = new PersonHandler(this);
	
    /**导航键事件监听**/
    View.OnClickListener navClickListener=new PersonClickListener(this);
    /**
     * Handed to UserMessageHandler in onCreate as its result target, so it must already exist at
     * field initialisation.
     */
    Handler sinaResultHandler = new BindResultHandler(this);
/** 发送新浪微博登录请求 **/
    final void requestSinaUserInfo() {    

		// 登出图灵帐号
		System.out.println("Constant.USER_NAME"+"------"+AppConfig.userName);
		// The empty branch means nothing is cleared when no user name is stored; only a non-empty
		// name triggers the clearing below.
		if (AppConfig.userName == null || "".equals(AppConfig.userName)) {
			
		} else {
			// User data and favourites are cleared before the request is posted, so the old
			// account's data is gone even if the request later fails.
			MainControl.instance.clearUserData(this);
			FavoritesManager.clearFavorites(this);
		}

    	HashMap<String,String> infoMap = new HashMap<String,String>();
    	infoMap.put("accessToken", accessToken);
    	// String.valueOf on a null String picks the Object overload and yields the text "null", so
    	// a missing expiry is sent as that four-letter string rather than as null.
    	infoMap.put("expire", String.valueOf(expireTime));
    	infoMap.put("sinauid", sinaUid);
    	Message message = new Message();
		message.what = 105;
		message.obj = infoMap;
		// The worker reads the map from obj; if its thread has already quit, sendMessage returns
		// false and the request is silently dropped.
		sinaHandler.sendMessage(message);
    }
	/** 处理授权回调结果 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 新浪微博分支 */
		if (resultCode==6){    	
			  //关联成功，更新界面
			if(AppConfig.userName != null && !"".equals(AppConfig.userName)){
				  // 图灵账号
				  String username = AppConfig.userName;
					// Names of 13 or more characters are cut to the first 13 plus "..."; a
					// 15-character name shows 13 characters plus "...", and a name of exactly 13
					// also gains "..." though nothing was removed.
					if (username.length() >= 13) {
					  usernameLabel.setText(username.substring(0, 13) + "...");
					} else {
					  usernameLabel.setText(username);
				  }
			  }
			else if(AppConfig.userId != 0){
				 // Falls back to the numeric id when no name is stored; a userId of 0 counts as
				 // absent.
				 usernameLabel.setText(AppConfig.userId+"");
			}
			else{
				 usernameLabel.setText("图灵帐号");
			}
			//设置微博用户名
			if(AppConfig.sinaAccount != null && !"".equals(AppConfig.sinaAccount)){
			  // 微博用户名
			  String weibo = AppConfig.sinaNickname;
				// Nicknames of 8 or more characters are cut to 8 plus "..."; sinaNickname must be
				// non-null whenever sinaAccount is non-empty, or length() throws.
				if (weibo.length() >= 8) {
				  weiboView.setText("(新浪)"+weibo.substring(0, 8) + "...");
				} else {
				  weiboView.setText("(新浪)"+weibo);
			  }
				avatarUrl =AppConfig.sinaAvatarUrl;
				DebugLog.debugLog("devlog","imageurl---SS---"+avatarUrl);
				// 设置标题窗口用户图片为默认图片
			    avatarView.setImageResource(R.drawable.user_image_bg);
			    avatarLoader.loadBitmap(avatarUrl,
						new PersonAvatarCallback(this));
			}				
			
		}
		else if(resultCode==7){
			  //关联成功，更新界面
			if(AppConfig.userName != null && !"".equals(AppConfig.userName)){
				  // 图灵账号
				  String username = AppConfig.userName;
					if (username.length() >= 13) {
					  usernameLabel.setText(username.substring(0, 13) + "...");
					} else {
					  usernameLabel.setText(username);
				  }
			  }
			else if(AppConfig.userId != 0){
				 usernameLabel.setText(AppConfig.userId+"");
			}
			else{
				 usernameLabel.setText("图灵帐号");
			}
			

			//设置微博用户名
			if(AppConfig.qqAccount != null && !"".equals(AppConfig.qqAccount)){
				// The search count prefers the external-storage folder and uses the
				// cache-directory folder only when the external one is missing.
				File sourceFile = new File(Environment.getExternalStorageDirectory()+ "/PicLink/sou");
				File sourcePrivateFile = new File(this.getCacheDir() + "/PicLink/sou");
				if(sourceFile.exists()||sourcePrivateFile.exists()){
					// 若下载目录已存在
					File[] fileList = null;
					if(sourceFile.exists())fileList = sourceFile.listFiles();	
					else fileList = sourcePrivateFile.listFiles();
					// listFiles returns null on an I/O error or a non-directory; the count is then
					// left as it was, since souCount is a field that is never reset here.
					if(fileList!=null){
						souCount = fileList.length; 
					}						
				}
				// 搜图记录
				souTextView.setText(souCount + "");
			  
			  // 微博用户名
			  String weibo = AppConfig.qqNickname;
				if (weibo.length() >= 8) {
				  weiboView.setText("(腾讯)"+weibo.substring(0, 8) + "...");
				} else {
				  weiboView.setText("(腾讯)"+weibo);
			  }
				// The QQ avatar URL gets "/100" appended before loading, as onCreate also does.
				avatarUrl =AppConfig.qqAvatarUrl+"/100";
				DebugLog.debugLog("devlog","imageurl---QQ---"+avatarUrl);
				
			    avatarLoader.loadBitmap(avatarUrl,
						new PersonAvatarCallback(this));
			}				
			
		}
		// This runs for every result code, including 6 and 7, so SSO authorisation results still
		// reach ssoHandler whenever it is set.
		super.onActivityResult(requestCode, resultCode, data);
		// sso授权回调
		// 重要：发起微博SSO登录的activity必须重写onActvityResult
		if (ssoHandler != null) {
		    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, which Android enforces by throwing
		// otherwise.
		setContentView(R.layout.person);

		
		// 初始化退出按钮
		this.quitButton = (Button) findViewById(R.id.person_quit_button);
		// 初始化标题视图
		this.titleView = (TextView) findViewById(R.id.person_title_view);		
		// 初始化返回按钮
		this.backButton = (Button) findViewById(R.id.person_back_button);
		// 初始化用户头像视图
		this.avatarView = (ImageView) findViewById(R.id.person_picview);
		// 图灵用户名标题
		this.usernameLabel = (TextView) findViewById(R.id.person_usernamel_textview);
		// 图灵用户名
		this.usernameView = (TextView) findViewById(R.id.person_username_view);
		// 微博用户名
		this.weiboView = (TextView) findViewById(R.id.person_weibo_view);
		// 电话号码
		this.phoneView = (TextView) findViewById(R.id.person_phone_view);
		// 搜索记录
		this.souTextView = (TextView) findViewById(R.id.person_soutext_view);
		
		// 图灵用户设置
		this.usernameLayout = (RelativeLayout) findViewById(R.id.person_username_layout);
		// 微博用户设置
		this.weiboLayout = (RelativeLayout) findViewById(R.id.person_weibo_layout);
    	// 电话号码绑定
		this.phoneLayout = (RelativeLayout) findViewById(R.id.person_phone_layout);
		// 搜索记录
		this.souLayout = (RelativeLayout) findViewById(R.id.person_sou_layout);
		
		// 分享对话框
		this.searchDialog = new ShareDialog2(this,this,R.style.SearchSwitchDialog);
        // 对话框不可取消
        searchDialog.setCancelable(false);
		
        this.weiboAuth = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
    		    "http://www.redirect.example");
        
    	sinaHandlerThread = new HandlerThread("sinaweb_handler_thread");
    	sinaHandlerThread.start();
    	// The thread is started before getLooper, which returns null for a thread that has not
    	// started.
    	sinaHandler = new UserMessageHandler(sinaHandlerThread.getLooper(),this,sinaResultHandler);		
		
        // 检查微博SDK是否可用
        try {
            Class.forName("com.weibo.sdk.android.a.a");
           
        } catch (ClassNotFoundException e) {
             System.out.println("com.weibo.sdk.android.api.WeiboAPI not found");
        }		
		
	    avatarLoader = new ThumbnailLoader(this,true,100);
	    // 显示头像和微博名
	    if (AppConfig.bindType == 1) {
			// 微博用户名
			  if(AppConfig.sinaAccount != null && !"".equals(AppConfig.sinaAccount)){
			  // 微博用户名
			  String weibo = AppConfig.sinaNickname;
				// Same 8-character truncation as in onActivityResult, with a "(新浪)" prefix.
				if (weibo.length() >= 8) {
				  weiboView.setText("(新浪)"+weibo.substring(0, 8) + "...");
				} else {
				  weiboView.setText("(新浪)"+weibo);
			  }
				avatarUrl =AppConfig.sinaAvatarUrl;
				DebugLog.debugLog("devlog","imageurl------"+avatarUrl);
			}

			
		} else if (AppConfig.bindType == 2) {
			// 腾讯微博用户名
			if (AppConfig.qqAccount != null && !"".equals(AppConfig.qqAccount)) {
				String weibo = AppConfig.qqNickname;
				if (weibo.length() >= 8) {
					weiboView.setText("(腾讯)"+weibo.substring(0, 8) + "...");
				} else {
					weiboView.setText("(腾讯)"+weibo);
				}				
				// avatarUrl stays null when bindType is neither 1 nor 2 or the account is empty,
				// and that null is still passed to loadBitmap below.
				avatarUrl = AppConfig.qqAvatarUrl + "/100";

			}
			
		} else {
			// Any bindType other than 1 or 2 is shown as not linked.
			weiboView.setText("未关联");
		}
	  // 设置标题窗口用户图片为默认图片
      avatarView.setImageResource(R.drawable.user_image_bg);
      // 异步加载头像
      avatarLoader.loadBitmap(avatarUrl,
				new PersonAvatarCallback(this));
		
		// 是否关联图灵帐号
		
		if (AppConfig.hasAccount == false && AppConfig.bindType != 0) {
			// "设置帐号" appears only when the user has no own account but is bound through a
			// microblog; every other case, including bindType 0 without an account, shows "修改密码".
			this.usernameView.setText("设置帐号");
		} else {
			// 图灵用户名
			this.usernameView.setText("修改密码");
		}		
		
		// 设置用户名
		// 是否登陆
		if (AppConfig.userName != null && !"".equals(AppConfig.userName)) {
			// 图灵帐号
			String username = AppConfig.userName;
			// Same 13-character truncation as in onActivityResult, but with no userId fallback
			// here.
			if (username.length() >= 13) {
				usernameLabel.setText(username.substring(0, 13) + "...");
			} else {
				usernameLabel.setText(username);
			}
		} else {
			usernameLabel.setText("图灵帐号");
		}		
		
		File sourceFile = new File(Environment.getExternalStorageDirectory()+ "/PicLink/sou");
		File sourcePrivateFile = new File(this.getCacheDir() + "/PicLink/sou");
		// souCount starts at 0, so with neither folder present the label shows "0".
		if(sourceFile.exists()||sourcePrivateFile.exists()){
			// 若下载目录已存在
			File[] fileList = null;
			if(sourceFile.exists())fileList = sourceFile.listFiles();	
			else fileList = sourcePrivateFile.listFiles();
			if(fileList!=null){
				souCount = fileList.length; 
			}
		}
		// 搜图记录
		souTextView.setText(souCount + "");

		// 电话
		phoneView.setText("未关联");
		// 电话号码不可编辑
		this.phoneLayout.setEnabled(false);

		// 退出按钮监听
		this.quitButton.setOnClickListener(navClickListener);
		// 返回按钮监听
		this.backButton.setOnClickListener(navClickListener);


    	
    	/**各个视图监听**/
    	// 用户名
    	usernameLayout.setOnClickListener(navClickListener);
    	// 微博用户名
    	weiboLayout.setOnClickListener(navClickListener);
    	// 电话号码
    	phoneLayout.setOnClickListener(navClickListener);
    	// A disabled view does not fire onClick, so the username row, like the phone row, ignores
    	// taps while its listener stays attached.
    	usernameLayout.setEnabled(false);
    	// 搜索记录
    	souLayout.setOnClickListener(navClickListener);
    	
    	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		
		// Back is handled here and true is returned, so the default back handling does not also
		// run; any other key goes to super.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			// 删除activity
			finish();
			// 设置转场动画
			overridePendingTransition(R.anim.stay_now, R.anim.push_down_out);
			// overridePendingTransition has to follow finish() directly for the exit animation to
			// replace the default one.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the worker looper before teardown so no queued request runs after the activity is
		// gone.
		sinaHandlerThread.quit();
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
