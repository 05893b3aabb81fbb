package com.alnolin.piclinkppl.picamera.landscapse;

/** Hands the landscape camera's picture callback what the sensor took. */
public class LandscapeCamera {
	public static void takePicture(PicCameraActivity camera, byte[] jpeg) {
		camera.cameraController.pictureCallback.onPictureTaken(jpeg, camera.cameraController.camera);
	}
}
