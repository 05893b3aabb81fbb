/*
 * Checks the portrait PicCameraActivity and the landscape one of the landscapse package, both
 * opened through MainControl.openCameraActivity with a category such as [1] or [-100]. Each test
 * runs on a phone given the camera feature and camera 0; sensorJpeg() is fed straight to the
 * picture callbacks, Gallery answers content lookups, and LandscapeCamera's static helpers drive
 * the landscape camera. The checks read the started intents, the saved file's size and flags such
 * as canTakePhoto and torchOn.
 */
package com.alnolin.piclinkppl.picamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.MainActivity;
import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicSearchActivity;
import com.alnolin.piclinkppl.testing.AppTest;
import com.alnolin.piclinkppl.picamera.landscapse.LandscapeCamera;
import com.alnolin.piclinkppl.ugc.SetupUgc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/** The cameras: category buttons, taking and picking a picture, the crop frame, flash, exit. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends AppTest {

	/** The phone's gallery: every picture it holds is the one file named here. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by a test before the provider is queried; null makes the single row hold null.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Each query gets one row whose only value is path, whatever the uri or selection, so
			// the row fits a query that asks for one column.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs before each test so the package manager reports a camera feature and ShadowCamera knows
	 * camera 0.
	 */
	@Before
	public void phoneWithCamera() {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
	}

	/** What the sensor gives: a 640 x 480 JPEG. */
	private static byte[] sensorJpeg() {
		// A solid-colour 640 x 480 bitmap compressed at quality 90; the tests check only the sizes
		// of what is saved from it.
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	private PicCameraActivity camera(String category) {
		MainControl control = start(MainControl.class, new Intent(context, MainControl.class));
		control.openCameraActivity(category, false);
		PicCameraActivity camera = next(control, PicCameraActivity.class);
		idle(200);
		return camera;
	}

	/** The landscape camera, as the model "M9" opens it from home with category [4]. */
	private com.alnolin.piclinkppl.picamera.landscapse.PicCameraActivity landscapeCamera() {
		// The model M9 is what sends the open to the landscape camera, as the last check of the
		// category-button test shows for the book button.
		ShadowBuild.setModel("M9");
		MainControl control = start(MainControl.class, new Intent(context, MainControl.class));
		control.openCameraActivity("[4]", true);
		com.alnolin.piclinkppl.picamera.landscapse.PicCameraActivity camera = next(control,
				com.alnolin.piclinkppl.picamera.landscapse.PicCameraActivity.class);
		idle(200);
		return camera;
	}

	@Test
	public void categoryButtonsOpenTheCameraWithTheirCategory() {
		MainControl control = start(MainControl.class, new Intent(context, MainControl.class));
		MainActivity home = (MainActivity) control.getLocalActivityManager().getActivity("MainActivity");
		// The six home buttons and their expected category extras are paired by index; the first
		// two both expect [1].
		int[] buttons = { R.id.switch_piclink_btn, R.id.switch_2code_btn, R.id.switch_entertainment_btn,
				R.id.switch_book_btn, R.id.switch_shangjia_btn, R.id.switch_suishoupai_btn };
		String[] categories = { "[1]", "[1]", "[4]", "[5]", "[12]", "[-100]" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(control).getNextStartedActivityForResult().intent;
			assertEquals(PicCameraActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(categories[i], intent.getStringExtra("searchImageCat"));
		}
		// With the model set to M9, the book button starts the landscape PicCameraActivity
		// instead.
		ShadowBuild.setModel("M9");
		home.findViewById(R.id.switch_book_btn).performClick();
		assertEquals(com.alnolin.piclinkppl.picamera.landscapse.PicCameraActivity.class.getName(),
				shadowOf(control).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraAnsweringFourteenShowsTheScanViewAtHome() {
		MainControl control = start(MainControl.class, new Intent(context, MainControl.class));
		control.openCameraActivity("[1]", false);
		// Result code 14 from the camera makes MainControl host PicCameraActivity in its own
		// activity_container, which then holds exactly one child.
		shadowOf(control).receiveResult(shadowOf(control).getNextStartedActivityForResult().intent, 14, null);
		assertTrue(control.getLocalActivityManager().getActivity("PicCameraActivity") instanceof PicCameraActivity);
		assertEquals(1, ((android.view.ViewGroup) control.findViewById(R.id.activity_container)).getChildCount());
	}

	@Test
	public void takenPictureIsCroppedToTheFrameAndSearched() throws Exception {
		PicCameraActivity camera = camera("[5]");
		// The portrait preview is centred: 320 wide, 320 x 4/3 high on a 470 high screen.
		assertEquals(426, camera.previewHeight);
		// offsetY centres the 426-high preview on the 470-high screen: (470 - 426) / 2 = 22.
		assertEquals((470 - 426) / 2, camera.cameraController.offsetY);
		camera.findViewById(R.id.take_button).performClick();
		// canTakePhoto drops to false as soon as the button is pressed and must be true again once
		// the search has started.
		assertTrue(!camera.canTakePhoto);
		camera.cameraController.pictureCallback.onPictureTaken(sensorJpeg(), camera.cameraController.camera);
		idle(10);
		Intent search = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(PicSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("[5]", search.getStringExtra("searchImageCat"));
		// The photo is turned upright and scaled to the screen's width + 50 (370 x 493); the frame
		// (40, 75, 240 x 320 on the 320 x 426 preview) is cut from it at that scale.
		Bitmap saved = BitmapFactory.decodeFile(search.getStringExtra("CAMERA_PIC_PATH"));
		// Integer arithmetic on the sizes in the comment above: 240 * 370 / 320 = 277 and 320 *
		// 493 / 426 = 370.
		assertEquals(240 * 370 / 320, saved.getWidth());
		assertEquals(320 * 493 / 426, saved.getHeight());
		assertTrue(camera.canTakePhoto);
		// The first broadcast must ask the media scanner to scan the very file handed to the
		// search.
		Intent scan = shadowOf((android.app.Application) context).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(search.getStringExtra("CAMERA_PIC_PATH"), scan.getData().getPath());
	}

	@Test
	public void bothCamerasTakeTheirLargestPictureSize() {
		PicCameraActivity camera = camera("[1]");
		Camera.Size largest = null;
		// largest is the supported size with the greatest area; among equal areas the first one
		// wins, as the comparison is strict.
		for (Camera.Size size : camera.cameraController.camera.getParameters().getSupportedPictureSizes()) {
			if (largest == null || size.width * size.height > largest.width * largest.height) {
				largest = size;
			}
		}
		assertEquals(largest.width + "x" + largest.height,
				camera.cameraController.pictureWidth + "x" + camera.cameraController.pictureHeight);
		// The landscape camera must pick the same largest size, compared as width x height.
		assertEquals(largest.width + "x" + largest.height, LandscapeCamera.pictureSize(landscapeCamera()));
	}

	@Test
	public void aPhotoThatCannotBeSavedIsNotSearched() {
		PicCameraActivity camera = camera("[1]");
		// photoDir points at a folder that was never created, so the save fails; no activity may
		// start and the button must be usable again.
		camera.cameraController.photoDir = new java.io.File(context.getCacheDir(), "missing/folder");
		camera.findViewById(R.id.take_button).performClick();
		camera.cameraController.pictureCallback.onPictureTaken(sensorJpeg(), camera.cameraController.camera);
		idle(10);
		assertEquals(null, shadowOf(camera).getNextStartedActivity());
		assertTrue(camera.canTakePhoto);
	}

	@Test
	public void savingOverAnOlderPhotoReplacesIt() throws Exception {
		Bitmap photo = BitmapFactory.decodeByteArray(sensorJpeg(), 0, sensorJpeg().length);
		java.io.File file = new java.io.File(context.getCacheDir(), "again.jpg");
		// Saving twice to one file, and once more through the landscape ImageSaver, must leave its
		// length unchanged, so each save replaces the bytes instead of adding to them.
		ImageUtils.saveBitmap(photo, file);
		long once = file.length();
		ImageUtils.saveBitmap(photo, file);
		assertEquals(once, file.length());
		com.alnolin.piclinkppl.picamera.landscapse.ImageSaver.saveBitmapAsJpeg(photo, file);
		assertEquals(once, file.length());
	}

	@Test
	public void surfaceChangesWithoutAnOpenCameraAreIgnored() {
		PicCameraActivity camera = camera("[1]");
		// The camera is released and nulled first, so surfaceChanged and surfaceDestroyed run with
		// no camera; the test passes if neither throws.
		camera.cameraController.camera.release();
		camera.cameraController.camera = null;
		camera.cameraController.surfaceChanged(camera.cameraController.getHolder(), 0, 320, 426);
		camera.cameraController.surfaceDestroyed(camera.cameraController.getHolder());
		LandscapeCamera.changeSurfaceWithoutCamera(landscapeCamera());
	}

	@Test
	public void uploadModeTakesThePictureToTheUploadPage() {
		// [-100] is the last home button's category; a picture taken with it must open SetupUgc
		// with the same path AppConfig.cameraPicPath holds.
		PicCameraActivity camera = camera("[-100]");
		camera.cameraController.pictureCallback.onPictureTaken(sensorJpeg(), camera.cameraController.camera);
		idle(10);
		Intent upload = shadowOf(camera).getNextStartedActivity();
		assertEquals(SetupUgc.class.getName(), upload.getComponent().getClassName());
		assertEquals(AppConfig.cameraPicPath, upload.getStringExtra("CAMERA_PIC_PATH"));
	}

	@Test
	public void galleryPickIsSearched() throws Exception {
		Gallery.path = picture("shop.jpg");
		Robolectric.setupContentProvider(Gallery.class, "media");
		PicCameraActivity camera = camera("[12]");
		camera.findViewById(R.id.photo_button).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// RESULT_OK with a media uri must start the search on Gallery's file with the camera's own
		// category [12].
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent search = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Gallery.path, search.getStringExtra("CAMERA_PIC_PATH"));
		assertEquals("[12]", search.getStringExtra("searchImageCat"));

		// a picture the provider has no file for is refused, on both cameras
		Gallery.path = null;
		shadowOf(camera).clearNextStartedActivities();
		// With Gallery.path null, the pick delivered straight to onActivityResult is refused with
		// a toast and nothing starts.
		camera.onActivityResult(33, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertEquals("选图失败，请重选", lastToast());
		assertEquals(null, shadowOf(camera).getNextStartedActivity());
		com.alnolin.piclinkppl.picamera.landscapse.PicCameraActivity landscape = landscapeCamera();
		landscape.findViewById(R.id.photo_button).performClick();
		// One started-activity entry is taken off the list before the pick result, so the final
		// check sees only what the refused pick starts.
		shadowOf(landscape).getNextStartedActivity();
		shadowOf(landscape).receiveResult(shadowOf(landscape).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertEquals(null, shadowOf(landscape).getNextStartedActivity());
	}

	@Test
	public void flashTogglesAndExitCloses() {
		PicCameraActivity camera = camera("[1]");
		// Each click of flash_btn flips torchOn: on, then off.
		camera.findViewById(R.id.flash_btn).performClick();
		assertTrue(camera.torchOn);
		camera.findViewById(R.id.flash_btn).performClick();
		assertTrue(!camera.torchOn);
		camera.findViewById(R.id.exit_button).performClick();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void landscapeCameraTakesPictureToSearch() throws Exception {
		com.alnolin.piclinkppl.picamera.landscapse.PicCameraActivity camera = landscapeCamera();
		camera.findViewById(R.id.take_button).performClick();
		// After the take button, the test JPEG goes in through LandscapeCamera.takePicture; the
		// saved cut must match the portrait one, 277 x 370, and be searched with [4].
		LandscapeCamera.takePicture(camera, sensorJpeg());
		idle(10);
		Intent search = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(PicSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("[4]", search.getStringExtra("searchImageCat"));
		Bitmap saved = BitmapFactory.decodeFile(search.getStringExtra("CAMERA_PIC_PATH"));
		assertEquals(240 * 370 / 320, saved.getWidth());
		assertEquals(320 * 493 / 426, saved.getHeight());
	}

	@Test
	public void landscapeFrameMovedOffCentreGrowsWhenDraggedOutward() {
		com.alnolin.piclinkppl.picamera.landscapse.PicCameraActivity camera = landscapeCamera();
		android.view.ViewGroup shear = (android.view.ViewGroup) camera.findViewById(R.id.shear_layout);
		// The crop frame is the last child of shear_layout, and its static crop fields are read by
		// reflection from the frame's class.
		android.view.View frame = shear.getChildAt(shear.getChildCount() - 1);
		Class<?> view = frame.getClass();
		// the 320 x 240 frame starts centred on the 470 x 320 screen (75, 40); move it 40 right
		drag(frame, 235, 160, 275, 160);
		// 75 + 40 = 115 for the new left edge, within half a pixel.
		assertEquals(115f, (float) ReflectionHelpers.getStaticField(view, "cropLeft"), 0.5f);
		// its top side now crosses the screen's middle; from just above it, left of the frame's
		// centre (275) but right of the screen's (235), drag up and left: outward
		drag(frame, 250, 20, 240, 10);
		// 340 x 260 is 20 more than 320 x 240 on each axis, twice the drag's 10-pixel step up and
		// left.
		assertEquals(340f, (float) ReflectionHelpers.getStaticField(view, "cropWidth"), 0.5f);
		assertEquals(260f, (float) ReflectionHelpers.getStaticField(view, "cropHeight"), 0.5f);
	}

	private static void drag(android.view.View view, float x0, float y0, float x1, float y1) {
		// Sends down, one move and up, 10 ms apart, at the view's own coordinates, so each call is
		// one complete drag.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
