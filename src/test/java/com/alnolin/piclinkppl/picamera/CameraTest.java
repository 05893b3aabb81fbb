package com.alnolin.piclinkppl.picamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.alnolin.piclinkppl.MainActivity;
import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicSearchActivity;
import com.alnolin.piclinkppl.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends AppTest {

	@Before
	public void phoneWithCamera() {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
	}

	@Test
	public void categoryButtonTakesPictureToSearch() throws Exception {
		MainControl control = start(MainControl.class, new Intent(context, MainControl.class));
		MainActivity home = (MainActivity) control.getLocalActivityManager().getActivity("MainActivity");
		home.findViewById(R.id.switch_book_btn).performClick();
		PicCameraActivity camera = next(control, PicCameraActivity.class);
		idle(200);
		System.out.println("preview " + camera.previewWidth + "x" + camera.previewHeight + " ratio " + PicCameraActivity.previewRatio);
		camera.findViewById(R.id.take_button).performClick();
		byte[] jpeg = Files.readAllBytes(Paths.get("stubs/server/data/lake.jpg"));
		camera.cameraController.pictureCallback.onPictureTaken(jpeg, camera.cameraController.camera);
		idle(10);
		Intent search = shadowOf(camera).getNextStartedActivity();
		System.out.println("search " + search + " " + search.getExtras());
		Bitmap saved = BitmapFactory.decodeFile(search.getStringExtra("CAMERA_PIC_PATH"));
		System.out.println("saved " + saved.getWidth() + "x" + saved.getHeight() + " crop " + ShearPicView.cropLeft + "," + ShearPicView.cropTop + " " + ShearPicView.cropWidth + "x" + ShearPicView.cropHeight);
	}
}
