package com.alnolin.piclinkppl.picamera.landscapse;

/** Hands the landscape camera's picture callback what the sensor took. */
public class LandscapeCamera {
	/**
	 * Hands the JPEG straight to the controller's picture callback, as a finished shot would.
	 */
	public static void takePicture(PicCameraActivity camera, byte[] jpeg) {
		camera.cameraController.pictureCallback.onPictureTaken(jpeg, camera.cameraController.camera);
	}

	public static String pictureSize(PicCameraActivity camera) {
		return camera.cameraController.imgWidth + "x" + camera.cameraController.imgHeight;
	}

	/** The surface calls after surfaceCreated could not open the camera. */
	public static void changeSurfaceWithoutCamera(PicCameraActivity camera) {
		// Releasing and clearing the camera first makes the surface calls below run with no open
		// camera.
		camera.cameraController.camera.release();
		camera.cameraController.camera = null;
		camera.cameraController.surfaceChanged(camera.cameraController.getHolder(), 0, 426, 320);
		camera.cameraController.surfaceDestroyed(camera.cameraController.getHolder());
	}
}
