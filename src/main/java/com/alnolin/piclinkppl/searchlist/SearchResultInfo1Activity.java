/*
 * Shows the details of one picture-search result (title, description, header image) and a fan-out
 * menu of three buttons around a menu button. onCreate reads the PicDataBean extra, builds the
 * four menu buttons in code at positions derived from screen size, and starts two HandlerThreads.
 * One runs UserMessageHandler, which sendAuthInfo feeds with Weibo authorization data; the other
 * runs ImageSaveHandler, which is sent message 105 at the end of onCreate and is given
 * sinaCallbackHandler. All clicks go to one ResultClickListener, share choices come back through
 * onActivityResult, and onDestroy stops both threads.
 */
package com.alnolin.piclinkppl.searchlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.ShareActivity;
import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.user.UserMessageHandler;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.HashMap;

public class SearchResultInfo1Activity extends Activity {
	/**
	 * 搜索结果详细信息
	 */

	private LinearLayout menuLayout;
	private TextView titleText, contentText;
    private 	Button	toWebButton;
	private Button backButton;
	private RelativeLayout mainLayout;
	ImageView headImage;
	ProgressDialog progressDialog;
	ThumbnailLoader slideHelper;
	/**
	 * Weibo session values read by sendAuthInfo; onCreate does not assign them.
	 */
	String weiboState, expireTime, sinaUid, accessToken;
	String weiboToken;
	ShareDialog switchDialog;
	PicDataBean searchBean = null;
	/**
	 * shareImageUrl is only read when starting ShareActivity and is not set in onCreate.
	 */
	String imageUrl, mediaUrl, title, shareImageUrl;
	private String thumbUrl, description;
	int animState = 0;
	private HandlerThread sinaWebThread;

	private HandlerThread webHandlerThread;
	/**
	 * Uses webHandlerThread's looper, so its messages are handled off the main thread; it is
	 * created at the end of onCreate.
	 */
	ImageSaveHandler webHandler;
	// 分享菜单按钮
	Button menuButton, sendButton, webMenuButton, sourceButton;
	/**
	 * True while the fan-out buttons are shown; onActivityResult hides them and resets it.
	 */
	boolean menuOpen = false;

	// 四个按钮的坐标
	private int originX = 0, originY = 0, webOffsetX = 0, webOffsetY = 0,
			sendOffsetX = 0, sendOffsetY = 0, sourceOffsetX = 0,
			sourceOffsetY = 0, offset = 18;
	/**
	 * Offsets from each fan-out button's laid-out position back to a point 18 pixels right of and
	 * below the menu button's top-left corner. expandMenu animates from there to 0, and
	 * collapseMenu does the reverse; onCreate fills them in.
	 */
	private int webTranslateX = 0, webTranslateY = 0, sendTranslateX = 0,
			sendTranslateY = 0, sourceTranslateX = 0, sourceTranslateY = 0;
	
	/**
	 * Created at field initialization, so it exists before onCreate hands it to ImageSaveHandler.
	 */
	public Handler sinaCallbackHandler = new ResultImageHandler(this);
	private UserMessageHandler userSessionHandler;
	/**
	 * One listener serves back, toWeb, the head image and all four menu buttons.
	 */
	private View.OnClickListener clickListener = new ResultClickListener(this);
	
	/**
	 * Plays the opening animation on the three fan-out buttons in parallel: each slides from its
	 * translate offset to its own position while running rotate_shun. It only animates and does
	 * not change visibility, and it needs onCreate to have created the buttons and computed the
	 * offsets.
	 */
	final void expandMenu() {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(createTranslateAnimation(webTranslateX, 0,
				webTranslateY, 0));
		animationSet.addAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_shun));
		webMenuButton.setAnimation(animationSet);
		animationSet.start();

		AnimationSet animationSetSend = new AnimationSet(true);
		animationSetSend.addAnimation(createTranslateAnimation(sendTranslateX,
				0, sendTranslateY, 0));
		animationSetSend.addAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_shun));
		sendButton.setAnimation(animationSetSend);
		animationSetSend.start();

		AnimationSet animationSetSource = new AnimationSet(true);
		animationSetSource.addAnimation(createTranslateAnimation(
				sourceTranslateX, 0, sourceTranslateY, 0));
		animationSetSource.addAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_shun));
		sourceButton.setAnimation(animationSetSource);
		animationSetSource.start();
	}

	/**
	 * Mirror of expandMenu: each button slides from its own position (0) out to its translate
	 * offset, back toward the menu button, while running rotate_ni.
	 */
	final void collapseMenu() {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(createTranslateAnimation(0, webTranslateX, 0,
				webTranslateY));
		animationSet.addAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_ni));
		webMenuButton.setAnimation(animationSet);
		animationSet.start();

		AnimationSet animationSetSend = new AnimationSet(true);
		animationSetSend.addAnimation(createTranslateAnimation(0,
				sendTranslateX, 0, sendTranslateY));
		animationSetSend.addAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_ni));
		sendButton.setAnimation(animationSetSend);
		animationSetSend.start();

		AnimationSet animationSetSource = new AnimationSet(true);
		animationSetSource.addAnimation(createTranslateAnimation(0,
				sourceTranslateX, 0, sourceTranslateY));
		animationSetSource.addAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_ni));
		sourceButton.setAnimation(animationSetSource);
		animationSetSource.start();
	}

	/**
	 * Packs the access token, expiry and user id under "accessToken", "expire" and "sinauid" into
	 * message 105 for userSessionHandler, which processes it on sinaWebThread. String.valueOf
	 * turns a null expireTime into the text "null". userSessionHandler must already exist, so this
	 * can only be called after onCreate.
	 */
	final void sendAuthInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accessToken", accessToken);
		map.put("expire", String.valueOf(expireTime));
		map.put("sinauid", sinaUid);
		Message message = new Message();
		message.what = 105;
		message.obj = map;
		userSessionHandler.sendMessage(message);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.search_result_info1);
		System.out.println("SearchResultInfo1--------oncreate()");
		// Screen metrics are set up before any read of DisplayUtils.shortSide, longSide or
		// scaleByDensity below.
		DisplayUtils.initDisplayMetrics(this);
		weiboApi = Weibo.getInstance("YOUR_SINA_APP_KEY",
				"http://redirect.example");
		// The thread has to be started before getLooper, which returns null for a thread that
		// isn't alive.
		sinaWebThread = new HandlerThread("sinaweb_handler_thread");
		sinaWebThread.start();
		// userCallbackHandler is declared lower in the class, but field initializers run before
		// onCreate, so it is already non-null here.
		userSessionHandler = new UserMessageHandler(sinaWebThread.getLooper(),
				this, userCallbackHandler);
		       
		// Only checks whether the SDK class can be loaded; a failure is logged and onCreate
		// carries on.
		try {
			Class.forName("com.weibo.sdk.android.a.a");
		} catch (ClassNotFoundException e) {
			System.out.println("com.weibo.sdk.android.api.WeiboAPI not found");
		}
		// Without this extra, searchBean stays null and the URL, title and description fields stay
		// null, so the text views get null text.
		searchBean = this.getIntent().getParcelableExtra("picDataBean_First");
		if (searchBean != null) {
			imageUrl = searchBean.getImageUrl();
			thumbUrl = searchBean.getThumbUrl();
			mediaUrl = searchBean.getMediaUrl();
			title = searchBean.getTitle();
			description = searchBean.getDescription();
			if (imageUrl.startsWith("http:")) {
				imageUrl = imageUrl + "?" + "width=" + DisplayUtils.shortSide;
			}
		}
		// Built non-cancelable, so the back key doesn't dismiss it.
		switchDialog = new ShareDialog(this, this,
				R.style.SearchSwitchDialog);
		switchDialog.setCancelable(false);

		menuLayout = (LinearLayout) this.findViewById(R.id.niu1_layout);
		backButton = (Button) this
				.findViewById(R.id.search_resultinfo1_back_button);
		titleText = (TextView) this.findViewById(R.id.resultinfo1_titletext);
		contentText = (TextView) this.findViewById(R.id.resultinfo1_contenttext);
		mainLayout = (RelativeLayout) findViewById(R.id.search_result_mainlayout);
		headImage = (ImageView) this.findViewById(R.id.head_searchinfo1_image);
		toWebButton = (Button) this.findViewById(R.id.si1_toweb_btn);
		// The endings .mp4 and .3gp pick the video icon and .mp3 the music icon; any other ending,
		// or a null mediaUrl, keeps the layout's own background.
		if ( mediaUrl != null &&(mediaUrl.endsWith(".mp4") || mediaUrl.endsWith(".3gp")) ){
			toWebButton.setBackgroundResource(R.drawable.si_tovideo_btn );
		}else if ( mediaUrl != null && mediaUrl.endsWith(".mp3") ){
			toWebButton.setBackgroundResource(R.drawable.si_tomusic_btn );
		}


		backButton.setOnClickListener(clickListener);
		toWebButton.setOnClickListener(clickListener);
		headImage.setOnClickListener(clickListener);

		webMenuButton = new Button(this);
		sendButton = new Button(this);
		sourceButton = new Button(this);
		menuButton = new Button(this);

		// 缩略图
		slideHelper = new ThumbnailLoader(this, false, 500);

		// X values are scaled by density, and Y values count up from the long side, so the menu
		// keeps a fixed scaled distance from the bottom; e.g. the menu button's top margin is
		// longSide minus scaled 180.
		originX = DisplayUtils.scaleByDensity(0);
		originY = DisplayUtils.longSide - DisplayUtils.scaleByDensity(180);
		webOffsetX = DisplayUtils.scaleByDensity(30);
		webOffsetY = DisplayUtils.longSide - DisplayUtils.scaleByDensity(300);
		sendOffsetX = DisplayUtils.scaleByDensity(140);
		sendOffsetY = DisplayUtils.longSide - DisplayUtils.scaleByDensity(255);
		sourceOffsetX = DisplayUtils.scaleByDensity(190);
		sourceOffsetY = DisplayUtils.longSide - DisplayUtils.scaleByDensity(160);

		// Worked example: webTranslateY = (longSide − s(180)) + 18 − (longSide − s(300)) = s(300)
		// − s(180) + 18, so longSide cancels out. If s(n) returned n, webTranslateY would be 138
		// and webTranslateX would be 0 + 18 − 30 = −12.
		offset = 18;
		webTranslateX = originX + offset - webOffsetX;
		webTranslateY = originY + offset - webOffsetY;
		sendTranslateX = originX + offset - sendOffsetX;
		sendTranslateY = originY + offset - sendOffsetY;
		sourceTranslateX = originX + offset - sourceOffsetX;
		sourceTranslateY = originY + offset - sourceOffsetY;

		webMenuButton.setBackgroundResource(R.drawable.si_niutoweb_btn);
		// These buttons come from code and have no layout ids, so each gets one with setId.
		webMenuButton.setId(861);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		menuParams.topMargin = webOffsetY;
		menuParams.leftMargin = webOffsetX;
		webMenuButton.setLayoutParams(menuParams);
		// Each fan-out button is added and then hidden at once; after onCreate, only menuButton is
		// visible.
		mainLayout.addView(webMenuButton);
		webMenuButton.setVisibility(View.GONE);

		sendButton.setBackgroundResource(R.drawable.si_niusend_btn);
		sendButton.setId(862);
		RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		sendParams.topMargin = sendOffsetY;
		sendParams.leftMargin = sendOffsetX;
		sendButton.setLayoutParams(sendParams);
		mainLayout.addView(sendButton);
		sendButton.setVisibility(View.GONE);

		sourceButton.setBackgroundResource(R.drawable.si_niusou_btn);
		sourceButton.setId(863);
		RelativeLayout.LayoutParams sourceParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		sourceParams.topMargin = sourceOffsetY;
		sourceParams.leftMargin = sourceOffsetX;
		sourceButton.setLayoutParams(sourceParams);
		mainLayout.addView(sourceButton);
		sourceButton.setVisibility(View.GONE);

		menuButton.setBackgroundResource(R.drawable.si_niu_bg);
		menuButton.setId(860);
		
		RelativeLayout.LayoutParams menuParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		menuParams2.topMargin = originY;
		menuParams2.leftMargin = originX;
		menuButton.setLayoutParams(menuParams2);
		mainLayout.addView(menuButton);
		// Shown and dismissed at once, which leaves progressDialog non-null for the later dismiss
		// in onKeyDown.
		progressDialog = ProgressDialog.show(SearchResultInfo1Activity.this, "",
		"收藏中...");
progressDialog.setCancelable(true);
progressDialog.dismiss();
		// bindType 1 picks the sina send icon and 2 the tencent one; any other value keeps
		// si_niusend_btn.
		if (AppConfig.bindType == 1) {
			sendButton.setBackgroundResource(R.drawable.si_niusendsina_btn);
		} else if (AppConfig.bindType == 2) {
			sendButton.setBackgroundResource(R.drawable.si_niusendtencent_btn);
		}

		menuButton.setOnClickListener(clickListener);
		webMenuButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		sourceButton.setOnClickListener(clickListener);

		titleText.setText(title);
		contentText.setText(description);
		webHandlerThread = new HandlerThread("my_handler_thread");
		webHandlerThread.start();
		// Built last, after the views and URL fields, and then sent message 105.
		webHandler = new ImageSaveHandler(
				this, webHandlerThread.getLooper(), this, sinaCallbackHandler);
		Message message = new Message();
		message.what = 105;
		webHandler.sendMessage(message);
	}

	/**
	 * Offsets are in pixels, relative to the view's laid-out position; each animation built here
	 * lasts 300 ms and speeds up as it runs.
	 */
	protected TranslateAnimation createTranslateAnimation(int fromX, int toX,
			int fromY, int toY) {
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, fromY, toY);
		translateAnimation.setDuration(300);
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		return translateAnimation;
	}
	
	/**
	 * Any return from a started activity first folds an open menu: it hides the menu layout and
	 * the three fan-out buttons and restores the menu button's closed background.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debugLog("si_info", "si------------back");
		if (menuOpen) {
			menuLayout.setVisibility(View.GONE);
			webMenuButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			sourceButton.setVisibility(View.GONE);
			menuButton.setBackgroundResource(R.drawable.si_niu_bg);
			menuOpen = false;
		}
		// Codes 7 and 6 both open ShareActivity with the same extras and request code 1, differing
		// only in the send icon set first (7 tencent, 6 sina); any other code only closes the
		// menu.
		if (resultCode == 7) {
			sendButton.setBackgroundResource(R.drawable.si_niusendtencent_btn);
			Intent tencentintent = new Intent(SearchResultInfo1Activity.this,
					ShareActivity.class);
				tencentintent.putExtra("IMGURL_TAG", shareImageUrl);
				tencentintent.putExtra("tiletile", title);
				tencentintent.putExtra("picDataBean", searchBean);
				tencentintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(tencentintent, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		} else if (resultCode == 6) {
			sendButton.setBackgroundResource(R.drawable.si_niusendsina_btn);
			Intent sinaintent = new Intent(SearchResultInfo1Activity.this,
					ShareActivity.class);
				sinaintent.putExtra("IMGURL_TAG", shareImageUrl);
				sinaintent.putExtra("tiletile", title);
				sinaintent.putExtra("picDataBean", searchBean);
				sinaintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(sinaintent, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		}
		super.onActivityResult(requestCode, resultCode, data);
		// SSO authorization results are forwarded only when an ssoHandler has been set.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting each looper ends its thread and drops any messages still queued for
		// userSessionHandler or webHandler.
		sinaWebThread.quit();
		webHandlerThread.quit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is dismissed before finishing, so it is not left showing on a finishing
			// window.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
		}
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Unlike the result listing, this passes the back key on to the default handling after
			// finish.
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * weiboApi is assigned in onCreate from the SDK with an app key and redirect URL; ssoHandler
	 * is only read in onActivityResult.
	 */
	Weibo weiboApi;
	SsoHandler ssoHandler;
	

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * A field initializer, so it is set before onCreate passes it to UserMessageHandler.
	 */
	Handler userCallbackHandler = new ShareBindHandler(this);
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
