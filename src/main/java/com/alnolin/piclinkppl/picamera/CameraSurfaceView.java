/*
 * Hosts the camera preview on a surface and drives photo capture. The constructor opens the
 * camera, picks the largest supported picture size and a preview size with the closest aspect
 * ratio, and chooses a photo folder. The surface callbacks then attach the display, restart the
 * preview with the flash off, and release the camera when the surface goes away. startAutoFocus
 * begins a shot: the autofocus listener calls takePicture, and the picture listener decodes, crops
 * and saves the JPEG into photoDir, then reports through messageHandler with the MSG_ codes. The
 * two listeners share state with this view through package-visible fields and the static
 * photoBitmap and savedPath.
 */
package com.alnolin.piclinkppl.picamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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
import java.util.Iterator;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Holds the rotated, cropped photo between decoding and saving; the picture listener recycles
	 * it and sets it back to null after each shot.
	 */
	public static Bitmap photoBitmap = null;
	/**
	 * What codes for messageHandler: saved and error come from the picture listener, preview-ready
	 * from surfaceCreated.
	 */
	public static int MSG_PHOTO_SAVED = 10;
	public static int MSG_PHOTO_ERROR = 12;
	public static int MSG_PREVIEW_READY = 11;
	private SurfaceHolder surfaceHolder;
	/**
	 * Must be non-null, since sendMessage is called on it without a check from both surfaceCreated
	 * and the picture listener.
	 */
	Handler messageHandler;
	/**
	 * Last mode passed to setFlashMode, recorded before support is checked, so it holds the
	 * request even when the camera refuses it.
	 */
	private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	/**
	 * True from startPreview in surfaceChanged until a stop; surfaceChanged reads it to stop a
	 * running preview before reconfiguring.
	 */
	public boolean previewRunning = false;
	/**
	 * Set by surfaceChanged when it forces the flash off.
	 */
	public boolean flashSuspended = false;
	/**
	 * Picture size the camera last accepted in setPictureSize; both stay 0 until then.
	 */
	int pictureWidth = 0, pictureHeight = 0;
	public Camera camera;
	private Camera.Parameters cameraParams;
	private MediaPlayer shutterSound = null;

	private Context context;
	/**
	 * Folder chosen by initPhotoDir; the picture listener writes each JPEG here.
	 */
	File photoDir;
	
	/**
	 * Path returned by the last successful save, sent as the message object.
	 */
	static String savedPath;
	
	/**
	 * Short side of the display; the picture listener uses it plus 50 as the scaling target when a
	 * decoded photo is taller than that.
	 */
	int screenWidth;
	private int screenHeight;
	
	/**
	 * Preview area in view pixels, set to the screen sides in the constructor; the picture
	 * listener divides the photo size by these to map the crop rectangle.
	 */
	protected int  previewWidth;
	protected int  previewHeight;
	/**
	 * Subtracted from the crop top before scaling; 0 by default.
	 */
	protected int  offsetY;
	
	
	//自动对焦的回调函数
	private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this); 
	
	//返回照片的回调函数 
	Camera.PictureCallback pictureCallback = new PictureTakenListener(this);
	/**
	 * Opening the camera here means surfaceCreated finds it set and only attaches the display.
	 */
	public CameraSurfaceView(Context context, Handler msgHandler) {
		super(context);
		
		this.messageHandler = msgHandler;
		this.context=context;
		// 添加CallBack 
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);   
		// 设置SurfaceView不维护的缓冲区 
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		initPhotoDir();
		// Stored in portrait order: width is the short side, height the long side.
		screenWidth=DisplayUtils.getShortSide();
		screenHeight=DisplayUtils.getLongSide();
		previewWidth=screenWidth;
		previewHeight=screenHeight;

		DebugLog.debugLog("eleren", "eleren---screenw--"+screenWidth+"-----screenH--"+screenHeight+"----getModel()--"+ ImageUtils.getDeviceModel());
		camera = Camera.open();
		cameraParams = camera.getParameters();

		// 选取像素面积最大的照片尺寸
		List localList = getPictureSizes();
		// Used unchanged when no size list is available. The loop keeps the first size with the
		// largest width times height; e.g. 4000x3000 (12,000,000) beats 4608x2592 (11,943,936).
		int bestWidth = 1600;
		int bestHeight = 1200;
		if (localList != null) {
			int maxArea = 0;
			for (int index = 0; index < localList.size(); index++) {
				int area = ((Camera.Size) localList.get(index)).width * ((Camera.Size) localList.get(index)).height;
				if (maxArea < area) {
					maxArea = area;
					bestWidth = ((Camera.Size) localList.get(index)).width;
					bestHeight = ((Camera.Size) localList.get(index)).height;
				}
			}
		}

		// Picture size first, then a preview with that picture's aspect ratio.
		setBestSizes(bestWidth,	bestHeight);

		DebugLog.debugLog("eleren", "-PicCameraActivity.h2w-----------" + PicCameraActivity.previewRatio);

		DebugLog.debugLog("eleren", "-piccemeraSurface------w---"+this.getWidth()+"--h-"+this.getHeight());

	}
	/**
	 * Picks the size with the smallest |w - width| + |h - height|; e.g. for 1600x1200, 1600x900
	 * scores 300 and 1280x960 scores 560, so 1600x900 wins. Ties keep the earlier size. If no
	 * distance is below 0xFFFFFF the first element is returned, and an empty list gives null.
	 */
	private static Camera.Size findClosestSize(List<Camera.Size> list, int w, int h) {
		if (list == null)
			return null;
		
		Camera.Size result = null;
		int minSize = 0xFFFFFF;
		for (Iterator<Camera.Size> it = list.iterator(); it.hasNext(); ) {
			Camera.Size size = it.next();
			int tmp = Math.abs(w - size.width) + Math.abs(h - size.height);
			if (tmp < minSize) {
				minSize = tmp;
				result = size;
			}
		}
		
		if (result != null) {
			return result;
		}
		
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Compares width/height ratios only, ignoring pixel counts. E.g. wanting 1600x1200 (1.333),
	 * 1280x720 (1.778) is off by 0.444 and 640x480 by 0, so 640x480 is chosen. Ties keep the
	 * earlier element, and any non-empty list yields a size.
	 */
	private static Camera.Size findClosestAspectSize(List<Camera.Size> list, int w, int h) {
		if (list == null || list.size() <= 0)
			return null;
		
		float wantedAspect = (float)w / (float)h;
		Camera.Size result = list.get(0);
		float minSize = (wantedAspect - (float)result.width / (float)result.height);
		minSize = minSize < 0 ? -minSize : minSize;
		int size = list.size();
		for (int i = 1; i < size; ++i) {
			Camera.Size s = list.get(i);
			float tmp = wantedAspect - (float)s.width / (float)s.height;
			tmp = tmp < 0 ? -tmp : tmp;
			if (tmp < minSize) {
				minSize = tmp;
				result = s;
			}
		}
		
		return result;
	}

	
	/**
	 * Uses PicLink/DICM/piclink on external storage when it is mounted and has free space, else
	 * the same path under the app cache folder.
	 */
	private void initPhotoDir(){
		
		// 判断系统是否有sd卡。
		
		//运存路径   /data/data/包名/cache/PicLink/DICM/piclink
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED   )) {
			String sdcardPathString = Environment.getExternalStorageDirectory().getPath(); 
			StatFs sf = new StatFs(sdcardPathString); 
			long blockSize = sf.getBlockSize(); 
			long availCount = sf.getAvailableBlocks(); 
			// Free space in whole megabytes; integer division turns anything under 1 MB into 0,
			// which sends the photos to the cache folder.
			long sdcardinfo=availCount * blockSize/(1024*1024); 
			DebugLog.debugLog("eleren", "==availe spare=="+sdcardinfo); 
			if(sdcardinfo<=0){
				photoDir = new File(context.getCacheDir(),"PicLink/DICM/piclink");
				
			}
			else {
				photoDir = new File(Environment.getExternalStorageDirectory(),"PicLink/DICM/piclink");
			}	
			
		}
		
		else{
			photoDir = new File(context.getCacheDir(),"PicLink/DICM/piclink");
		}
		
		// mkdirs also creates the missing parent folders.
		if(!photoDir.exists())photoDir.mkdirs();
	}
	
	
	/**
	 * Returns the picture size now in effect, or null without a camera; the preview size is
	 * changed only when a picture size came back.
	 */
	public Camera.Size setBestSizes(int width,int height){
		
		 Camera.Size size = setPictureSize(width,  height);
		
		 
		 if(size!=null)
		 setPreviewSize(size.width,  size.height);
		 
		
		 return size;
	}
	
	/**
	 * 自动对焦，对焦完成后拍照
	 */
	public void startAutoFocus() {
		
		// With no camera (released, or failed to open) no shot is started.
		if(camera!=null){
			camera.autoFocus(autoFocusCallback); 
		}
			
	}
	
	/** 
	 * 关闪光灯和开闪光灯 
	 * 
	 * @param modes
	 */
	public boolean setFlashMode(String modes) {
		// Returns true only when the mode is in the supported list and setParameters accepts it. A
		// null list, an unsupported mode or rejected parameters return false.
		if(camera==null)
			return false;
			
		flashMode = modes;

		Camera.Parameters mParameters = camera.getParameters();
		if (mParameters == null) {
			return false;
		}

		List<String> flashModes = mParameters.getSupportedFlashModes();

		if (flashModes != null) {
			// After the loop, i equals size exactly when no entry matched.
			int i = 0, size = flashModes.size();
			for (; i < size; ++i) {
				if (flashModes.get(i).equals(modes))
					break;
			}
			if (i != size) {
				DebugLog.debugPrint("闪光灯模式:" + modes);
				mParameters.setFlashMode(modes);
				try {
					camera.setParameters(mParameters);
				} catch (Exception e) {
					return false;
				}
				return true;
			}
		} else {
			return false;
		}

		return false;
	}

	/** 
	 * 设置照片大小 
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public Camera.Size setPictureSize(int width, int height) {
		 
		if(camera==null)
			return null;
		
		// The camera reports its picture sizes in landscape.
		if (width < height) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		
		 // Fresh parameters are read so the settings already on the camera are kept.
		 Camera.Parameters localParameters = camera.getParameters();
		 if(localParameters!=null)
		 {
		 List<Camera.Size> localList = localParameters.getSupportedPictureSizes();
		 if(localList!=null)
		 {
			 int count = localList.size();
			 for (int j = 0; j < count; j++)
				 DebugLog.debugPrint("支持的图片大小:"
						+ localList.get(j).width
						+ "/" + localList.get(j).height);

			 // Quality 90 goes in the same setParameters call as the size, and pictureWidth/Height
			 // change only after that call returns.
			 Camera.Size bestSize = findClosestSize(localList, width, height);
			 if (bestSize != null) {
				 localParameters.setPictureSize(bestSize.width, bestSize.height);
				 localParameters.setJpegQuality(90);
				 camera.setParameters(localParameters);
				 pictureWidth = bestSize.width;
				 pictureHeight = bestSize.height;
			 }
			 // Read back from the parameters, so if nothing matched this is the size already set.
			 return localParameters.getPictureSize();
		 }
		 return localParameters.getPictureSize();
		 }
	
		return null;
	}

	/**
	 * 检查是否支持闪光灯。
	 * @return
	 */
	public boolean supportsFlashOnOff() {
		// True only when the list holds both on and off; e.g. a list of just off and torch gives
		// false, as does a null list.
		if(camera==null)
			return false;
		
		Camera.Parameters mParameters = camera.getParameters();
		if(mParameters==null)
			return false;
		
		List<String> flashModes = mParameters.getSupportedFlashModes();
		if (flashModes != null) {
			int i = 0, size = flashModes.size();
			boolean bl = false, sl = false;
			for (; i < size; ++i) {
				if (flashModes.get(i).equals(Camera.Parameters.FLASH_MODE_ON)) {
					bl = true;
				} else if (flashModes.get(i).equals(Camera.Parameters.FLASH_MODE_OFF)) {
					sl = true;
				}
			}
	
			if(bl && sl) 
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	

	/** 设置预览大小 */
	public Camera.Size setPreviewSize(int width, int height) {
		if(camera==null)
			return null;
		
		// On one device model the preview size is left as it is and null is returned.
		if (ImageUtils.getDeviceModel().indexOf("Z710e") != -1) {
			return null;
		}
		// Same landscape swap as setPictureSize, so the wanted ratio is width over height, at
		// least 1.
		if (width < height) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		Camera.Parameters localParameters = camera.getParameters();
		if (localParameters != null) {
			List<Camera.Size> localList = localParameters.getSupportedPreviewSizes();
			if (localList != null) {
				int count = localList.size();
				for (int j = 0; j < count; j++)
					DebugLog.debugPrint("支持的预览大小:"
							+ localList.get(j).width
							+ "/" + localList.get(j).height);

				// 只保留长边大于400的预览尺寸
				List<Camera.Size> largeSizes = new ArrayList<Camera.Size>();
				// E.g. 320x240 and 176x144 are dropped and 640x480 is kept. If every size is
				// dropped, findClosestAspectSize gets an empty list, returns null, and the preview
				// size stays unchanged.
				for (int j = 0; j < count; j++) {
					Camera.Size candidate = localList.get(j);
					int size;
					if (candidate.width > candidate.height)
						size = candidate.width;
					else
						size = candidate.height;
					if (size > 400)
						largeSizes.add(candidate);
				}
				Camera.Size closestSize = findClosestAspectSize(largeSizes, width, height);
				if (closestSize != null) {
					localParameters.setPreviewSize(closestSize.width,
							closestSize.height);
					DebugLog.debugPrint("设置预览大小:" + closestSize.width+ "/" + closestSize.height);
					try
					{
						camera.setParameters(localParameters);
						// previewRatio is updated only after the camera accepts the size. On failure the
						// parameters are re-read, so the returned size is the one in effect.
						PicCameraActivity.previewRatio = (float)closestSize.width / closestSize.height;
					}
					catch (Exception e)
					{
						DebugLog.debugPrint("error in set size");
						localParameters = camera.getParameters();
					}

				}

				// Read back from the parameters, so it is the preview size in effect, even when
				// nothing was set.
				return localParameters.getPreviewSize();
			}
			else
			{
				return localParameters.getPreviewSize();
			}

		}
		return null;
	}

	/**
	 * Untyped list of supported picture sizes, or null without a camera or parameters; the
	 * constructor casts each element to Camera.Size.
	 */
	public List getPictureSizes() {

		if(camera==null)
			return null;
		
		Camera.Parameters localParameters = camera.getParameters();
		if (localParameters != null) {
			return localParameters.getSupportedPictureSizes();

		}

		return null;
	}

	/** 播放快门音效 */
	public void playShutterSound() {
		// 系统静音则不播放
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// A notification volume of zero skips the sound.
		boolean alreadyMute = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0;
		if (alreadyMute)
			return;
		// The player is created once and reused. If MediaPlayer.create gives null, no sound plays
		// and creation is tried again on the next shot.
		if (shutterSound == null)
			shutterSound = MediaPlayer.create(context, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
		if (shutterSound != null) {
			shutterSound.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		// 检查是否在生成预览 ...
		DebugLog.debugPrint("surfaceChanged");
		// No camera when surfaceCreated failed to open or attach it.
		if (camera == null)
			return;
		// The preview must be stopped before its parameters change; it is restarted at the end.
		if (previewRunning) {
			camera.stopPreview();
			previewRunning = false;
		}

		// The flash is forced off on every surface change where on/off is supported.
		if (supportsFlashOnOff()) {
				this.flashSuspended = true;
				setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

		}

		// Read again after setFlashMode so the flash change is not overwritten when these
		// parameters are applied.
		cameraParams = camera.getParameters();
		
		cameraParams.setPictureFormat(PixelFormat.JPEG);
		cameraParams.setPreviewFrameRate(10);
		DebugLog.debugLog("eleren", "===phone model--" + ImageUtils.getDeviceModel());
		DebugLog.debugLog("eleren", "==phone version---" + Integer.parseInt(Build.VERSION.SDK));
			
			camera.setParameters(cameraParams);
			// Turns the preview 90 degrees for the portrait view; the picture listener rotates the
			// photo by the same 90 degrees.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			previewRunning = true;
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		

			try {

			
				// Reopens the camera after surfaceDestroyed released it, e.g. when the surface is
				// recreated.
				if (camera == null) {
					camera = Camera.open();
				}
				camera.setPreviewDisplay(holder);
				// Ready only once the display is attached.
				Message msg = new Message();
				msg.what = MSG_PREVIEW_READY;
				messageHandler.sendMessage(msg);
			
			} catch (Exception ie) {				
				// On failure the camera is released and nulled, and no ready message is sent.
				if (camera != null) {
					camera.release();
				}
				camera = null;			
			}		

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 
		System.out.println("PicameraSurface-----------surfaceDestroyed");
		// A repeat call, or a camera that failed to open, finds camera null and returns.
		if (camera == null)
			return;
		camera.stopPreview();
		previewRunning = false;
		camera.lock();
		camera.release();
		// A null camera makes surfaceCreated open a new one and stops the other methods from using
		// the released one.
		camera = null;
	}

}
