/*
 * Runs the camera behind a portrait SurfaceView. The constructor opens the camera, applies the
 * supported picture size with the largest area, and then applies the preview size whose aspect
 * ratio is closest to that picture. Surface callbacks attach the display and post
 * previewReadyWhat, restart the preview with flash off and a 90-degree orientation, and release
 * the camera when the surface goes. startAutoFocus begins the capture chain through
 * AutoFocusTrigger and PictureTakenCallback, which read this object's sizes, saveDir and handler
 * and share the static croppedBitmap and savedPath. After a failed attach or a destroyed surface,
 * camera is null, and the methods that use it return early or reopen it.
 */
package com.alnolin.piclinkppl.picamera.landscapse;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Context context;
	private SurfaceHolder holder;
	/**
	 * Last mode passed to setFlashMode, recorded even when the camera rejects it.
	 */
	private String flashMode = "off";

	public Camera camera;

	public boolean previewing = false;
	/**
	 * Set true by surfaceChanged whenever the camera lists both on and off flash modes, just
	 * before it forces flash off.
	 */
	public boolean flashWasOn = false;
	Handler handler;
	/**
	 * Message what codes sent to handler: saved and failed come from PictureTakenCallback, ready
	 * comes from surfaceCreated.
	 */
	public static int photoSavedWhat = 10;
	public static int photoFailedWhat = 12;
	public static int previewReadyWhat = 11;
	/**
	 * Static, so PictureTakenCallback can pass the working bitmap between its steps; it is
	 * recycled and set back to null after the save attempt.
	 */
	public static Bitmap croppedBitmap = null;

	private Camera.Parameters cameraParams;
	int imgWidth = 0, imgHeight = 0;
	File saveDir;
	/**
	 * Path of the last saved photo, sent as the message object for both saved and failed results.
	 */
	static String savedPath;
	int screenWidth;
	private int screenHeight;
	/**
	 * Preview area in screen pixels, starting as the screen's short and long sides;
	 * PictureTakenCallback divides the bitmap size by these to scale the crop, and subtracts
	 * offsetY from its vertical start.
	 */
	protected int previewWidth;
	protected int previewHeight;
	protected int offsetY;

	public CameraPreview(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;

		this.holder = this.getHolder();
		this.holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		prepareSaveDir();
		screenWidth = DisplayUtils.getShortSide();
		screenHeight = DisplayUtils.getLongSide();
		previewWidth = screenWidth;
		previewHeight = screenHeight;
		DebugLog.debugLog("eleren",
				"eleren---screenw--" + screenWidth + "-----screenH--" + screenHeight + "----getModel()--"
						+ ImageSaver.getDeviceModel());
		// Opened here so that sizes can be chosen before the surface exists; surfaceCreated
		// reopens the camera only after a release.
		camera = Camera.open();
		cameraParams = camera.getParameters();
		List sizes = this.getPictureSizes();
		int imgW = 1600;
		int imgH = 1200;
		if (sizes != null) {
			int sum = 0;
			// Keeps the size with the largest area, and a later size of equal area does not
			// replace it; for example, 3264x2448 (7990272) wins over 1920x1080 (2073600). The
			// 1600x1200 default stays when the list is null or empty.
			for (int i = 0; i < sizes.size(); i++) {
				int t = ((Camera.Size) sizes.get(i)).width * ((Camera.Size) sizes.get(i)).height;
				if (sum < t) {
					sum = t;
					imgW = ((Camera.Size) sizes.get(i)).width;
					imgH = ((Camera.Size) sizes.get(i)).height;
				}
			}
		}
		this.applySizes(imgW, imgH);
		DebugLog.debugLog("eleren", "-PicCameraActivity.h2w-----------" + PicCameraActivity.previewRatio);
		DebugLog.debugLog("eleren", "-piccemeraSurface------w---" + this.getWidth() + "--h-" + this.getHeight());
	}

	/**
	 * Scores each size by the sum of its width and height distances from the request and returns
	 * the lowest, keeping the first on ties. For a 1600x1200 request, 1600x1200 scores 0 and
	 * 2048x1536 scores 448+336=784. A null or empty list gives null.
	 */
	private static Camera.Size findClosestSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes != null) {
			int numSizes = sizes.size();

			int minDiff = 16777215;
			Camera.Size result = null;

			for (int i = 0; i < numSizes; i++) {
				Camera.Size size = sizes.get(i);
				int diff = Math.abs(width - size.width) + Math.abs(height - size.height);

				if (diff < minDiff) {
					result = size;
					minDiff = diff;
				}
			}
			if (result != null)
				return result;
			if (numSizes > 0) {
				return sizes.get(0);
			}
		}
		return null;
	}

	/**
	 * Compares width/height ratios rather than pixel distances. It starts from the first size and
	 * replaces it only on a strictly smaller ratio gap. For a 1.333 target, 640x480 gives 0 and
	 * 1280x720 gives 0.444, so 640x480 is chosen. A null or empty list gives null.
	 */
	private static Camera.Size findClosestAspect(List<Camera.Size> sizes, int width, int height) {
		if (sizes != null) {
			int numSizes = sizes.size();
			if (numSizes > 0) {
				float expectAspect = (float) width / height;
				float minAspectDiff = expectAspect - (float) sizes.get(0).width / sizes.get(0).height;
				if (minAspectDiff < 0) {
					minAspectDiff = -minAspectDiff;
				}
				Camera.Size result = sizes.get(0);

				for (int i = 1; i < numSizes; i++) {
					Camera.Size size = sizes.get(i);
					float diff = expectAspect - (float) size.width / size.height;
					if (diff < 0) {
						diff = -diff;
					}
					if (diff < minAspectDiff) {
						result = size;
						minAspectDiff = diff;
					}
				}
				return result;
			}
		}
		return null;
	}

	/**
	 * Uses external storage when it is mounted and reports free space, and otherwise the app cache
	 * directory. The same subpath is used under either root, and the folder is created when it is
	 * missing.
	 */
	private void prepareSaveDir()
	{
		File sdcard;
		File sd;
		File des;
		if (Environment.getExternalStorageState().equals("mounted"))
		{
		sdcard = Environment.getExternalStorageDirectory();
			String path = sdcard.getPath();
			StatFs sf = new StatFs(path);
			long blockSize = sf.getBlockSize();
			// Integer division into megabytes, so less than 1 MB free gives 0 and falls back to
			// the cache directory.
			long avilableSpare = sf.getAvailableBlocks() * blockSize / (1024 * 1024);
			DebugLog.debugLog("eleren", "==availe spare==" + avilableSpare);
			if (avilableSpare <= 0L)
			{
				sd = this.context.getCacheDir();
				des = new File(sd, "PicLink/DICM/piclink");
				this.saveDir = des;
			}
			else
			{
				
					sd = Environment.getExternalStorageDirectory();
					 des = new File(sd, "PicLink/DICM/piclink");
					this.saveDir = des;
				
			}
		}
		else {
			sd = this.context.getCacheDir();
			des = new File(sd, "PicLink/DICM/piclink");
			this.saveDir = des;
		}
		if (!this.saveDir.exists())
			this.saveDir.mkdirs();
	}

	/**
	 * The preview size is derived from the picture size actually applied, so the preview keeps the
	 * photo's aspect ratio; when no picture size results, the preview is left unchanged.
	 */
	public Camera.Size applySizes(int pictureWidth, int pictureHeight)
	{
		Camera.Size psize = this.setPictureSize(pictureWidth, pictureHeight);
		if (psize != null) {
			this.setPreviewSize(psize.width, psize.height);
		}
		return psize;
	}

	public void startAutoFocus()
	{
		if (this.camera != null)
			this.camera.autoFocus(this.autoFocusCallback);
	}

	/**
	 * Returns true only when mode is in the supported list and setParameters does not throw; a
	 * null camera, null parameters or a null list give false.
	 */
	public boolean setFlashMode(String mode)
	{
		boolean findout;
		if (this.camera == null) return false;
		this.flashMode = mode;
		Camera.Parameters params = this.camera.getParameters();
		if (params == null) return false;

		List supportedModes = params.getSupportedFlashModes();
		if (supportedModes == null) return false;
		findout = false;
			int size = supportedModes.size();

			for (int i = 0; i < size; i++) {
				if (((String) supportedModes.get(i)).equals(mode)) {
					findout = true;
					break;
				}
			}
		if (findout) {
			DebugLog.debugPrint("闪光灯模式:" + mode);
			params.setFlashMode(mode);
			try
			{
				this.camera.setParameters(params);
			}
			catch (Exception e)
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Applies the supported size nearest to the request together with JPEG quality 90 and records
	 * it in imgWidth and imgHeight. With no supported list, nothing changes and the current size
	 * is returned.
	 */
	public Camera.Size setPictureSize(int pictureWidth, int pictureHeight)
	{
		if (this.camera == null)
			return null;
		// The size is normalised to landscape (width > height), as the camera reports its sizes.
		if (pictureWidth <= pictureHeight) {
			int tmp = pictureWidth;
			pictureWidth = pictureHeight;
			pictureHeight = tmp;
		}
		Camera.Parameters params = this.camera.getParameters();
		if (params == null)
			return null;
		List sizes = params.getSupportedPictureSizes();
		if (sizes == null) {
			return params.getPictureSize();
		}
		int size = sizes.size();
		for (int i = 0; i < size; i++) {
			DebugLog.debugPrint("支持的图片大小:" + ((Camera.Size) sizes.get(i)).width + "/" + ((Camera.Size) sizes.get(i)).height);
		}
		Camera.Size result = findClosestSize(sizes, pictureWidth, pictureHeight);
		if (result != null) {
			params.setPictureSize(result.width, result.height);
			params.setJpegQuality(90);
			this.camera.setParameters(params);
			this.imgWidth = result.width;
			this.imgHeight = result.height;
			DebugLog.debugLog("eleren", "设置图片大小:" + result.width + "/" + result.height);
		}
		return params.getPictureSize();
	}

	/**
	 * True only when the supported flash list holds both "on" and "off"; foundAuto tracks "on".
	 */
	public boolean supportsFlashOnOff()
	{
		boolean bl;
		if (this.camera == null) return false;
		Camera.Parameters params = this.camera.getParameters();
		if (params == null) return false;
		List supportedModes = params.getSupportedFlashModes();
		if (supportedModes == null) return false;
		boolean foundAuto = false;
		boolean foundOff = false;
			for (int i = 0; i < supportedModes.size(); i++) {
				if (((String) supportedModes.get(i)).equals("on"))
					foundAuto = true;
				else if (((String) supportedModes.get(i)).equals("off"))
					foundOff = true;

			}

			 bl = foundAuto && foundOff;
		
		return bl;
	}

	public Camera.Size setPreviewSize(int previewWidth, int previewHeight)
	{
		// Returns null without changes when the device model contains the checked name or when
		// there is no camera.
		if (ImageSaver.getDeviceModel().indexOf("Z710e") != -1 || this.camera == null)
			return null;
		// Normalised to portrait and then passed swapped below, so the target ratio is the long
		// side over the short side, matching the camera's landscape sizes. For example, 2592x1944
		// is searched as 2592/1944 = 1.333.
		if (previewWidth >= previewHeight) {
			int tmp = previewWidth;
			previewWidth = previewHeight;
			previewHeight = tmp;
		}

		Camera.Parameters params = this.camera.getParameters();
		if (params == null)
			return null;
		List sizes = params.getSupportedPreviewSizes();
		if (sizes == null) {
			return params.getPreviewSize();
		}
		int size = sizes.size();
		for (int i = 0; i < size; i++) {
			DebugLog.debugPrint("支持的预览大小:" + ((Camera.Size) sizes.get(i)).width + "/" + ((Camera.Size) sizes.get(i)).height);
		}

		// Only sizes whose longer side exceeds 400 are candidates. If none qualify,
		// findClosestAspect returns null and the preview size is not changed.
		ArrayList moreThan = new ArrayList();
		for (int i = 0; i < size; i++) {
			Camera.Size tmp = (Camera.Size) sizes.get(i);
			int length = tmp.width > tmp.height ? tmp.width : tmp.height;
			if (length > 400)
				moreThan.add(tmp);
		}
		Camera.Size result = findClosestAspect(moreThan, previewHeight, previewWidth);
		if (result != null) {
			params.setPreviewSize(result.width, result.height);
			DebugLog.debugPrint("设置预览大小:" + result.width + "/" + result.height);
			try {
				this.camera.setParameters(params);
				// previewRatio is updated only after setParameters succeeds, so it always matches a preview
				// size the camera accepted.
				PicCameraActivity.previewRatio = (float) result.width / result.height;
			} catch (Exception e) {
				DebugLog.debugPrint("error in set size");
				// Re-read so that the returned size is the camera's current one, not the rejected
				// value.
				params = this.camera.getParameters();
			}
		}
		return params.getPreviewSize();
	}

	public List<Camera.Size> getPictureSizes() {
		if (this.camera != null) {
			Camera.Parameters params = this.camera.getParameters();
			if (params != null) {
				List sizes = params.getSupportedPictureSizes();
				return sizes;
			}
		}
		return null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		DebugLog.debugPrint("surfaceChanged");
		// No camera when surfaceCreated failed to open or attach it.
		if (this.camera == null) return;
		if (this.previewing) {
			this.camera.stopPreview();
			this.previewing = false;
		}

		if (this.supportsFlashOnOff()) {
			this.flashWasOn = true;
			this.setFlashMode("off");
		}
		// Read after setFlashMode, which applied its own copy, so the flash change stays.
		this.cameraParams = this.camera.getParameters();
		this.cameraParams.setPictureFormat(256);
		this.cameraParams.setPreviewFrameRate(10);
		DebugLog.debugLog("eleren", "===phone model--" + ImageSaver.getDeviceModel());
		DebugLog.debugLog("eleren", "==phone version---" + Integer.parseInt(Build.VERSION.SDK));
		this.camera.setParameters(this.cameraParams);
		// Turns the landscape camera image 90 degrees for the portrait surface;
		// PictureTakenCallback applies the same turn to the saved photo.
		this.camera.setDisplayOrientation(90);
		this.camera.startPreview();
		this.previewing = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (this.camera == null) {
				this.camera = Camera.open();
			}
			this.camera.setPreviewDisplay(holder);
			// Ready only once the display is attached.
			Message m1 = new Message();
			m1.what = previewReadyWhat;
			this.handler.sendMessage(m1);
		} catch (Exception exception) {
			// On any failure the camera is released and cleared, so no ready message is sent and
			// the later surface callbacks return early.
			if (this.camera != null) {
				this.camera.release();
			}
			this.camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DebugLog.debugLog("eleren", "surfaceDestroyed");
		// After a failed surfaceCreated there is no camera to release.
		if (this.camera == null) return;
		this.camera.stopPreview();
		this.previewing = false;
		this.camera.lock();

		this.camera.release();
		this.camera = null;
	}

	/**
	 * Field initialisers run before the constructor body, so both callbacks exist before the
	 * camera opens; each keeps this preview so it can read the preview's fields.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusTrigger(this);
	Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
}
