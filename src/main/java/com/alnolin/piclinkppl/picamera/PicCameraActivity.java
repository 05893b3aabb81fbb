/*
 * Full-screen activity that shows a camera preview under a movable crop frame and sends the chosen
 * photo on. onCreate sets the window flags, then builds the UI, which wires every button to one
 * shared click listener and posts a delayed message to the shared handler; that handler sizes and
 * attaches the preview and crop views. The listener, the handler and this activity read and write
 * the same package fields, such as ready, torchOn, canTakePhoto and imagePath. A photo path,
 * whether taken or picked from the gallery, goes to the search screen, or to the UGC screen when
 * the category extra is "[-100]".
 */
package com.alnolin.piclinkppl.picamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicSearchActivity;
import com.alnolin.piclinkppl.ugc.SetupUgc;

public class PicCameraActivity extends Activity {
	protected ShearPicView shearView;
	CameraSurfaceView cameraController;
	LinearLayout cameraContainer;
	RelativeLayout buttonLayout;
	private Button takeButton;
	private Button photoButton;
	private Button exitButton;
	Button flashButton;
	private Button cameraSwitchButton;
	private RelativeLayout bottomLayout;
	private LinearLayout cameraLayout;
	String imagePath;
	/**
	 * Buttons act only while this is true; the handler clears it while laying out the preview and
	 * sets it again when done.
	 */
	boolean ready = true;
	boolean torchOn = false;
	/**
	 * Cleared when a shot starts and set again by the handler on preview-ready, photo-saved or
	 * photo-error, so repeated taps start only one shot.
	 */
	boolean canTakePhoto = true;
	/**
	 * The handler tests the literal 110, so both values have to stay equal.
	 */
	private final int initMessage = 110;// 消息
	int screenHeight;
	int screenWidth;
	int previewWidth;
	int previewHeight;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Height-to-width ratio of the preview; at 0 or below, the handler uses the full screen height
	 * instead.
	 */
	public static float previewRatio = 0;
	/**
	 * Both are built while the field initializers run and hold this activity, so they share its
	 * state from the start.
	 */
	private View.OnClickListener clickListener = new PicCameraClickListener(this);
	public Handler handler = new PicCameraHandler(this);
	/**
	 * 
	 * 判断当前设备是否有摄像头
	 */
	private boolean hasCamera(Context con) {
		return con.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}
	/**
	 * 
	 * 初始化摄像界面
	 */
	private void initCameraUi() {
		// The long side is used as the height and the short side as the width, which fixes the
		// screen in portrait terms.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.camera_main);
		DisplayUtils.initDisplayMetrics(this);
		screenHeight = DisplayUtils.getLongSide();
		screenWidth = DisplayUtils.getShortSide();
		// Returns before any view field, the preview controller or the crop view is set up.
		if (!this.hasCamera(this)) {
			Toast.makeText(this, "抱歉，您的手机没有相机功能!", 2000).show();
			return;
		}
		// Later compared with "[-100]" to choose between the search screen and the UGC screen.
		searchCategory = getIntent().getStringExtra("searchImageCat");
		cameraLayout = (LinearLayout) findViewById(R.id.camera_layout);
		photoButton = (Button) findViewById(R.id.photo_button);
		takeButton = (Button) findViewById(R.id.take_button);
		exitButton = (Button) findViewById(R.id.exit_button);
		buttonLayout = (RelativeLayout) findViewById(R.id.button_layout);
		flashButton = (Button) findViewById(R.id.flash_btn);
		cameraSwitchButton = (Button) findViewById(R.id.camera_switch_btn);
		bottomLayout = (RelativeLayout) findViewById(R.id.camera_bottom_layout);
		// The bottom bar animates once as soon as the UI is built.
		Animation ani = createSlideInAnimation();
		bottomLayout.setAnimation(ani);
		ani.start();
		
		//默认隐藏，等整个UI加载完后再显示
		buttonLayout.setVisibility(View.GONE);
		
		photoButton.setOnClickListener(clickListener);
		takeButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		flashButton.setOnClickListener(clickListener);
		cameraSwitchButton.setOnClickListener(clickListener);
		bottomLayout.setVisibility(View.VISIBLE);
		// Looks up the same layout id as cameraLayout; the handler adds the preview into this
		// container.
		cameraContainer = (LinearLayout) findViewById(R.id.camera_layout);
		// The preview gets the handler so it can post preview-ready, photo-saved and photo-error
		// messages.
		cameraController = new CameraSurfaceView(this, handler);
		shearView = new ShearPicView(this);
		// The handler sizes and adds the preview and crop views when this message arrives, about
		// 100 ms later.
		handler.sendEmptyMessageDelayed(initMessage, 100);
			

	}
	protected Animation createSlideInAnimation() {
		// Moves the view from its place down by its own full height (0 to 1.0 of itself on Y) over
		// 500 ms, speeding up as it goes.
		Animation slideInLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		slideInLeft.setDuration(500);
		slideInLeft.setInterpolator(new AccelerateInterpolator());
		return slideInLeft;
	}
	@Override
	public void finish() {
		super.finish();
	}
	String searchCategory;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every returned result first turns the torch off and resets the flash icon, so the torch
		// state matches the button again.
		cameraController.setFlashMode("off");
		torchOn = false;
		flashButton.setBackgroundResource(R.drawable.camera_flash_no);
		
		// Request code 33 is the gallery pick started by the click listener; the result code is
		// not checked, only that data is present.
		if (requestCode == 33 && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// Reads the DATA column of the first row as the file path; a provider with no
				// cursor, row or such column gives no path. managedQuery ties the cursor to this
				// activity's lifecycle.
				Cursor cursor = managedQuery(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				int column_index = cursor == null ? -1 : cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// The path is null when the column is missing or the cursor has no first row, and
				// that case shows the retry toast.
				imagePath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
				DebugLog.debugLog("eleren","PicCameraActivity---finishImagePath-mmmm---"+imagePath);
				if (imagePath == null) {
					Toast.makeText(this, "选图失败，请重选", Toast.LENGTH_SHORT).show();
				} else if(!searchCategory.equals("[-100]")){
					// 跳到搜索界面
					Intent defaultSearchIntent = new Intent(getApplicationContext(),
							PicSearchActivity.class);
					defaultSearchIntent.putExtra("searchImageCat", searchCategory);
					// CLEAR_TOP together with request code 1 starts the search screen for a
					// result.
					defaultSearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					defaultSearchIntent.putExtra("CAMERA_PIC_PATH", imagePath);
					startActivityForResult(defaultSearchIntent,1);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else{
					// The "[-100]" category opens the UGC screen and also stores the path in the
					// shared AppConfig field.
					Intent intent  = new Intent(PicCameraActivity.this,SetupUgc.class);
					intent.putExtra("CAMERA_PIC_PATH", imagePath);
					AppConfig.cameraPicPath = imagePath;
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.stay_now);
				}
				
			} else {
				Toast.makeText(this, "选图失败，请重选", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Must run before setContentView, which initCameraUi calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initCameraUi();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the slide-out transition and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.stay_now, R.anim.push_left_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent's pause and resume calls are paired so it can time each visible
		// period of this screen.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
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
	
}
