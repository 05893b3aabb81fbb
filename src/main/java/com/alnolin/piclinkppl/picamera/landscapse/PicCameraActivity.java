/*
 * Hosts the camera screen: it sets up a full-screen window, creates the camera preview and the
 * crop frame, and passes the chosen image path to either the picture search screen or the UGC
 * setup screen. onCreate calls initUi, which attaches one CameraClickListener to the buttons and
 * posts message 110 so that PicCameraHandler lays out the preview and crop view 100 ms later. The
 * listener and the handler read and write this activity's package-level fields (flags, views,
 * sizes, finishImagePath) directly. A photo arrives either from the camera through the handler or
 * from the gallery through onActivityResult, and both paths route on searchImageCat the same way.
 */
package com.alnolin.piclinkppl.picamera.landscapse;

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

/***
 * 
 * 相机取片界面
 * 
 * 
 */
public class PicCameraActivity extends Activity {
	/**
	 * screenHeight is filled from the long display side and screenWidth from the short side in
	 * initUi, so these names do not follow the view's horizontal and vertical axes.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Set by PicCameraHandler on message 110; cameraUiHeight becomes the preview's width in its
	 * layout params and sets the crop frame's left and right bounds.
	 */
	int cameraUiWidth;
	int cameraUiHeight;
	
	/**
	 * Static, so every instance shares it; when it is above zero the handler sizes the preview as
	 * screenWidth * previewRatio, and otherwise it uses screenHeight.
	 */
	public static float previewRatio = 0.0f;

	/**
	 * uiEnabled gates every button and is false only while the handler adds the preview and crop
	 * views. captureEnabled keeps one capture in flight at a time: the take button clears it and
	 * the handler's camera messages restore it.
	 */
	boolean uiEnabled = true;
	boolean flashOn = false;
	boolean captureEnabled = true;

	/**
	 * Must match the literal 110 that PicCameraHandler tests for.
	 */
	private final int layoutMessageId = 110;
	private Button photoButton;
	private Button takeButton;
	private Button exitButton;
	Button flashButton;
	private Button cameraSwitchButton;

	private RelativeLayout bottomLayout;

	LinearLayout cameraLayout;
	protected ShearPicView shearView;
	CameraPreview cameraController;
	RelativeLayout buttonLayout;

	String finishImagePath;
	String searchImageCat;

	private MediaPlayer mediaPlayer = null;

	/**
	 * Created during field initialisation and passed to CameraPreview, so preview and capture
	 * results come back as messages on it.
	 */
	public Handler handler = new PicCameraHandler(PicCameraActivity.this);

	private LinearLayout cameraRoot;

	/**
	 * 判断是否有相机
	 */
	private boolean hasCamera(Context ctx) {
		if (ctx.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		}
		return false;
	}

	private void initUi() {
		setContentView(R.layout.camera_main_land);

		DisplayUtils.initDisplayMetrics(PicCameraActivity.this);
		screenHeight = DisplayUtils.getLongSide();
		screenWidth = DisplayUtils.getShortSide();
		DebugLog.debugPrint("==height==" + screenHeight);
		DebugLog.debugPrint("==width==" + screenWidth);
		// With no camera only the content view is set; no listeners, preview or crop view are
		// created.
		if (!hasCamera(PicCameraActivity.this)) {
			Toast.makeText(PicCameraActivity.this, "抱歉，您的手机没有相机功能!", 2000)
					.show();
		} else {

			// Picks the route after a photo: "[-100]" leads to SetupUgc and any other value leads
			// to PicSearchActivity.
			searchImageCat = this.getIntent()
					.getStringExtra("searchImageCat");

			cameraRoot = (LinearLayout) findViewById(R.id.camera_layout);
			photoButton = (Button) this.findViewById(R.id.photo_button);
			takeButton = (Button) this.findViewById(R.id.take_button);
			exitButton = (Button) this.findViewById(R.id.exit_button);
			buttonLayout = (RelativeLayout) this
					.findViewById(R.id.button_layout);
			flashButton = (Button) this.findViewById(R.id.flash_btn);
			cameraSwitchButton = (Button) this
					.findViewById(R.id.camera_switch_btn);

			bottomLayout = (RelativeLayout) findViewById(R.id.camera_bottom_layout);

			Animation animation = createSlideUpAnimation();
			bottomLayout.setAnimation(animation);
			animation.start();

			// Stays hidden until the preview-ready message shows whether the camera can switch its
			// flash on and off.
			buttonLayout.setVisibility(View.GONE);
			photoButton.setOnClickListener(clickListener);
			takeButton.setOnClickListener(clickListener);
			exitButton.setOnClickListener(clickListener);
			flashButton.setOnClickListener(clickListener);
			cameraSwitchButton.setOnClickListener(clickListener);

			bottomLayout.setVisibility(View.VISIBLE);

			cameraLayout = (LinearLayout) findViewById(R.id.camera_layout);
			// 打开相机对象
			cameraController = new CameraPreview(PicCameraActivity.this,
					handler);
			shearView = new ShearPicView(PicCameraActivity.this);
			// PicCameraHandler adds cameraController and shearView to the layout only when this
			// message arrives, 100 ms from now.
			handler.sendEmptyMessageDelayed(layoutMessageId, 100);

		}
	}

	/**
	 * Created during field initialisation, before onCreate; the listener only keeps the reference,
	 * so it doesn't need views yet.
	 */
	private View.OnClickListener clickListener = new CameraClickListener(
			this);

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 底部布局的平移动画效果
	 * 
	 * @return
	 */
	protected Animation createSlideUpAnimation() {
		// The Y delta runs from 0 to 1.0 of the parent's height, so the view moves down by the
		// parent's full height over 500 ms, speeding up as it goes.
		TranslateAnimation translate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
		translate.setDuration(500);
		translate.setInterpolator(new AccelerateInterpolator());
		return translate;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent imageReturnedIntent) {

		// Every result, whatever its request code, switches the torch off and resets the flash
		// button to match.
		cameraController.setFlashMode("off");
		flashOn = false;
		flashButton.setBackgroundResource(R.drawable.land_camera_flash_no);

		switch (requestCode) {
		case 33:
			if (null != imageReturnedIntent) {
				Uri uri = imageReturnedIntent.getData();
				if (null != uri) {
					// Resolves the picked content Uri to a file path through the DATA column; a
					// provider with no cursor, row or such column gives no path.
					Cursor c = managedQuery(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					int colulmnIndex = c == null ? -1 : c
							.getColumnIndex(MediaStore.Images.Media.DATA);
					finishImagePath = colulmnIndex >= 0 && c.moveToFirst() ? c.getString(colulmnIndex) : null;
					DebugLog.debugLog("demouser",
							"PicCameraActivity---finishImagePath-mmmm---"
									+ finishImagePath);
					if (finishImagePath == null) {
						Toast.makeText(PicCameraActivity.this, "选图失败，请重选", Toast.LENGTH_SHORT).show();
					} else if (!searchImageCat.equals("[-100]")) {
						Intent intent = new Intent(getApplicationContext(),
								PicSearchActivity.class);
						intent.putExtra("searchImageCat", searchImageCat);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("CAMERA_PIC_PATH", finishImagePath);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						Intent ugcIntent = new Intent(PicCameraActivity.this,
								SetupUgc.class);
						ugcIntent.putExtra("CAMERA_PIC_PATH", finishImagePath);
						AppConfig.cameraPicPath = finishImagePath;
						startActivity(ugcIntent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.stay_now);
					}
				} else {
					Toast.makeText(PicCameraActivity.this, "选图失败，请重选", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		// Make this Activity have a transparent background
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// Make this window full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// initUi calls setContentView, so it must come after requestWindowFeature, which Android
		// accepts only before content is set.
		initUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		// Back uses the same exit animation as the exit button and consumes the key; any other key
		// goes to the superclass.
		case KeyEvent.KEYCODE_BACK:
			PicCameraActivity.this.finish();
			overridePendingTransition(R.anim.stay_now, R.anim.push_left_out);
			result = true;
			break;
		}

		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Keeps the Umeng analytics session paused and resumed in step with the activity.
		com.umeng.analytics.MobclickAgent.onPause(this);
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
