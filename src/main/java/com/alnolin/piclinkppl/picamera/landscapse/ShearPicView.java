/*
 * Draws a crop frame over the camera preview: it dims everything outside the frame, outlines the
 * frame and marks each corner with a bitmap. The frame's position and size live in the static
 * fields cropLeft, cropTop, cropWidth and cropHeight, so every instance shares them and other
 * classes in the package can read them. A one-finger drag that starts inside the frame moves it,
 * and one that starts outside resizes it around its center. Both are clamped to boundLeft,
 * boundTop, boundRight and boundBottom; PicCameraHandler narrows the horizontal bounds to the
 * preview area.
 */
package com.alnolin.piclinkppl.picamera.landscapse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;

/**
 * 
 *
 * 图片裁剪View层代码
 * 
 */
public class ShearPicView extends View {
	/**
	 * Limits for the frame in view pixels; the constructors set them to the whole long-by-short
	 * screen, and PicCameraHandler later replaces the left and right ones.
	 */
	protected float boundLeft;
	protected float boundTop;
	protected float boundRight;
	protected float boundBottom;
	private Context context;
	/**
	 * Here screenWidth is the long side and screenHeight the short side, the reverse of
	 * PicCameraActivity's fields with the same names.
	 */
	private int screenWidth;
	private int screenHeight;	
	protected static float cropLeft = 0f;
	protected static float cropTop = 0f;
	protected static float cropWidth = 0f;
	protected static float cropHeight = 0f;
	private RectF cropRect;
	/**
	 * Lower limits in pixels, applied only while resizing.
	 */
	private int minCropWidth = 200;
	private int minCropHeight = 200;
	private double aspectRatio = 4.0 / 3.0 ;
	protected float firstPointerX, firstPointerY, secondPointerX,
			secondPointerY;
	protected boolean touchActive;
	private Bitmap cornerTopLeft;
	private Bitmap cornerTopRight;
	private Bitmap cornerBottomLeft;
	private Bitmap cornerBottomRight;
	/**
	 * Corner bitmaps are shifted by these so that they overhang the frame; the fraction used is
	 * 1/6, 1/5 or 1/4, depending on the constructor.
	 */
	private float cornerOffsetX = 0;
	private float cornerOffsetY = 0;
	private float cornerBitmapWidth = 0;
	private float cornerBitmapHeight = 0;
	protected float touchDownX;
	protected float touchDownY;
	/**
	 * Snapshot of the frame taken at ACTION_DOWN; each move is computed from this snapshot plus
	 * the total drag, not step by step.
	 */
	private float downCropLeft = 0f;
	private float downCropTop = 0f;
	private float downCropWidth = 0f;
	private float downCropHeight = 0f;
	/**
	 * Starts at the screen center and is reset to the frame's center when a touch begins outside
	 * it; resizing keeps this point fixed.
	 */
	private float centerX = 0f;
	private float centerY = 0f;
	private boolean touchInside = false;
	
	/**
	 * 图片裁剪View层代码，多个构造函数
	 * @param context
	 */
	public ShearPicView(Context context) {
		super(context);
		this.context = context;
		screenWidth = DisplayUtils.getLongSide();
		screenHeight = DisplayUtils.getShortSide();
		cornerTopLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg);
		cornerTopRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg1);
		cornerBottomLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg2);
		cornerBottomRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg3);
		// For a 60-px bitmap, cornerBitmapWidth = 60*5/6 = 50 and cornerOffsetX = 60/6 = 10.
		cornerBitmapWidth = (cornerTopLeft.getWidth() * 5) / 6;
		cornerBitmapHeight = (cornerTopLeft.getHeight() * 5) / 6;
		cornerOffsetX = cornerTopLeft.getWidth() / 6;
		cornerOffsetY = cornerTopLeft.getHeight() / 6;
		
		// Resets the shared static frame, so creating any instance re-centres the frame for all of
		// them.
		centerCropRect();
		
		boundTop=0;
		boundBottom=screenHeight;
		boundLeft=0;
		boundRight=screenWidth;
	}

	public ShearPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		screenWidth = DisplayUtils.getLongSide();
		screenHeight = DisplayUtils.getShortSide();
		cornerTopLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg);
		cornerTopRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg1);
		cornerBottomLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg2);
		cornerBottomRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg3);
		cornerBitmapWidth = (cornerTopLeft.getWidth() * 4) / 5;
		cornerBitmapHeight = (cornerTopLeft.getHeight() * 4) / 5;
		cornerOffsetX = cornerTopLeft.getWidth() / 5;
		cornerOffsetY = cornerTopLeft.getHeight() / 5;

		centerCropRect();		
		
		boundTop=0;
		boundBottom=screenHeight;
		boundLeft=0;
		boundRight=screenWidth;
	}

	public ShearPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		screenWidth = DisplayUtils.getLongSide();
		screenHeight = DisplayUtils.getShortSide();

		cornerTopLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg);
		cornerTopRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg1);
		cornerBottomLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg2);
		cornerBottomRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg3);
		cornerBitmapWidth = (cornerTopLeft.getWidth() * 3) / 4;
		cornerBitmapHeight = (cornerTopLeft.getHeight() * 3) / 4;
		cornerOffsetX = cornerTopLeft.getWidth() / 4;
		cornerOffsetY = cornerTopLeft.getHeight() / 4;

		centerCropRect();

		boundTop=0;
		boundBottom=screenHeight;
		boundLeft=0;
		boundRight=screenWidth;
	}
	
	/**
	 * 计算图片显示的初始坐标和宽高
	 */
	public void centerCropRect() {
		// On a 1280x720 screen the center is (640, 360); if scaleByShortSide returns 480 and 360
		// unchanged, the frame starts at left 400 and top 180.
		centerX=(screenWidth/2);  //裁剪区域初始中心点位置
		centerY=(screenHeight/2);  //裁剪区域初始中心点位置
		cropWidth=(float)DisplayUtils.scaleByShortSide(480);
		cropHeight=(float)DisplayUtils.scaleByShortSide(360);
		cropLeft=(centerX-(cropWidth/2.0f));
		cropTop=(centerY-(cropHeight/2.0f));
		
		DebugLog.debugPrint("-shearPicView-xywh-----"+cropLeft+"----"+cropTop+"---"+cropWidth+"---"+cropHeight+"---");		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = this.getWidth();
		int h = this.getHeight();
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		mPaint.setColor(0x50000000);

		Paint mFrontPaint = new Paint();
		mFrontPaint.setStyle(Paint.Style.STROKE);
		mFrontPaint.setColor(0xc0ffffff);

		// Left and right span the full height and top and bottom only the frame's width, so
		// together they cover the area outside the frame once, in translucent black.
		RectF left = new RectF(0, 0, cropLeft, h);
		RectF right = new RectF(cropLeft + cropWidth, 0, w, h);
		RectF top = new RectF(cropLeft, 0, cropLeft + cropWidth, cropTop);
		RectF bottom = new RectF(cropLeft, cropTop + cropHeight, cropLeft
				+ cropWidth, h);

		cropRect = new RectF(cropLeft, cropTop, cropLeft + cropWidth, cropTop
				+ cropHeight);
		canvas.drawRect(left, mPaint);
		canvas.drawRect(right, mPaint);
		canvas.drawRect(top, mPaint);
		canvas.drawRect(bottom, mPaint);
		canvas.drawRect(cropRect, mFrontPaint);

		// Left and top corners are pulled out by the offset. Right and bottom corners start
		// cornerBitmapWidth/Height inside the edge, so a bitmap about cornerBitmapWidth +
		// cornerOffsetX wide overhangs by the same margin.
		canvas.drawBitmap(cornerTopLeft, cropLeft - cornerOffsetX, cropTop
				- cornerOffsetY, null);
		canvas.drawBitmap(cornerTopRight, cropLeft + cropWidth
				- cornerBitmapWidth, cropTop - cornerOffsetY, null);
		canvas.drawBitmap(cornerBottomLeft, cropLeft - cornerOffsetX, cropTop
				+ cropHeight - cornerBitmapHeight, null);
		canvas.drawBitmap(cornerBottomRight, cropLeft + cropWidth
				- cornerBitmapWidth, cropTop + cropHeight - cornerBitmapHeight,
				null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		setClickable(true);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only one-pointer events change the frame; the method always returns true so the view
		// keeps getting the rest of the gesture.
		switch (event.getPointerCount()) {
		case 1:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downCropLeft = cropLeft;
				downCropTop = cropTop;
				downCropWidth = cropWidth;
				downCropHeight = cropHeight;

				touchDownX = event.getX();
				touchDownY = event.getY();

				touchActive = true;

				// The inequalities are strict, so a touch exactly on the border counts as outside
				// and starts a resize.
				if (touchDownX > cropLeft && touchDownX < cropLeft + cropWidth
						&& touchDownY > cropTop
						&& touchDownY < cropTop + cropHeight) {
					touchInside = true;
				} else {
					centerX = downCropLeft + downCropWidth / 2f;
					centerY = downCropTop + downCropHeight / 2f;
					touchInside = false;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();

				float offsetDownX;
				float offsetDownY;

				if (touchInside == false) {
					// The drag sign is flipped by which side of the frame's center the touch began
					// on, so dragging away from the center always grows the frame.
					if (touchDownX > centerX) {
						offsetDownX = x - touchDownX;
					} else {
						offsetDownX = touchDownX - x;
					}

					if (touchDownY > centerY) {
						offsetDownY = y - touchDownY;
					} else {
						offsetDownY = touchDownY - y;
					}
				} else {
					offsetDownX = x - touchDownX;
					offsetDownY = y - touchDownY;
				}

				if (touchInside == true) {
					// move the cropping frame
					cropLeft = offsetDownX + downCropLeft;
					cropTop = offsetDownY + downCropTop;

					// The right and bottom clamps run before the left and top ones, so a frame
					// wider than the bounds ends up pinned to boundLeft.
					if (cropLeft + cropWidth >= boundRight) {
						cropLeft = boundRight - cropWidth;
					}
					if (cropLeft <= boundLeft) {
						cropLeft = boundLeft;
					}
					if (cropTop + cropHeight >= boundBottom) {
						cropTop = boundBottom - cropHeight;
					}
					if (cropTop <= boundTop) {
						cropTop = boundTop;
					}

				} else {

					// Opposite edges move by the same amount, so the center stays fixed. Frame
					// 400..880 with a touch right of center dragged 50 px right gives offset 50,
					// left 350 and width 580.
					cropLeft = downCropLeft - offsetDownX;
					cropTop = downCropTop - offsetDownY;

					cropWidth = downCropWidth + offsetDownX * 2;
					cropHeight = downCropHeight + offsetDownY * 2;

					// 强制设置图片最小宽度
					if (cropWidth < minCropWidth) {
						cropWidth = minCropWidth;
						cropLeft = centerX - minCropWidth / 2;
					}

					// 强制设置图片最小高度
					if (cropHeight < minCropHeight) {
						cropHeight = minCropHeight;
						cropTop = centerY - minCropHeight / 2;
					}

					// On reaching a bound, that side is set to the bound and the size becomes
					// twice the distance from the center, keeping the frame symmetric; centerX 640
					// with boundLeft 160 gives width 960, and with boundRight 1120 gives left 160
					// and width 960.
					if (cropLeft <= boundLeft) {
						cropLeft = boundLeft;
						cropWidth = (centerX - boundLeft) * 2;
					}
					if (cropLeft + cropWidth >= boundRight) {
						cropLeft = centerX * 2 - boundRight;
						cropWidth = boundRight - cropLeft;
					}
					if (cropTop < boundTop) {
						cropTop = boundTop;
						cropHeight = (centerY - boundTop) * 2;
					}
					if (cropTop + cropHeight > boundBottom) {
						cropHeight = (boundBottom - centerY) * 2;
						cropTop = boundBottom - cropHeight;
					}
				}

				this.invalidate();

				break;
			case MotionEvent.ACTION_UP:

				x = event.getX();
				y = event.getY();

				invalidate();

				touchActive = false;
				break;
			}
			break;
		case 2:
			switch (event.getAction()) {
			case MotionEvent.ACTION_POINTER_1_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				// Records both pointers' positions; two-finger events leave the frame unchanged.
				firstPointerX = event.getX(0);
				firstPointerY = event.getY(0);
				secondPointerX = event.getX(1);
				secondPointerY = event.getY(1);
				touchActive = true;

				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_1_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				touchActive = false;
				break;
			}
			break;
		}
	    return true;
	}

}
