package com.alnolin.piclinkppl.picamera;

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
 * Overlay that dims the screen except for a crop rectangle with a corner bitmap at each of its
 * four corners, and lets one finger move or resize that rectangle. The rectangle sits in static
 * fields, so every instance, and any code that reads them, shares one frame. Each constructor
 * loads the corner images, sets how much of each corner lies inside the frame, centers a default
 * frame and sets the vertical limits to the full screen; the handler later narrows minY and maxY
 * to the preview band. A down event records the starting frame; each move either drags it or
 * resizes it around a fixed center, clamped to the screen width and to minY..maxY.
 */
public class ShearPicView extends View {
	private Context context;
	private int screenHeight, screenWidth;

	private Bitmap cornerTopLeft;
	private Bitmap cornerTopRight;
	private Bitmap cornerBottomLeft;
	private Bitmap cornerBottomRight;

	/**
	 * Static, in screen pixels; updateCropRect resets them for every instance whenever a new one
	 * is built.
	 */
	protected static float cropLeft = 0;
	protected static float cropTop = 0;
	protected static float cropWidth = 0;
	protected static float cropHeight = 0;

	private RectF cropRect;

	/**
	 * 最小裁剪宽度
	 */
	private int minCropWidth = 200;

	/**
	 * 最小裁剪高度
	 */
	private int minCropHeight = 200;

	/**
	 * 裁剪宽高比
	 */
	private double aspectRatio = (double) 4 / 3;

	private float insetX = 0;// 四角的图水平的几分之1在框框内
	private float insetY = 0;// 四角的图垂直的几分之1在框框内
	/**
	 * Part of a corner bitmap lying inside the frame; onDraw uses it to pull the right and bottom
	 * corners inward from the frame edges.
	 */
	private float cornerWidth = 0;
	private float cornerHeight = 0;

	protected float touchX;
	protected float touchY;
	protected float pointer0X;
	protected float pointer0Y;
	protected float pointer1X;
	protected float pointer1Y;
	protected boolean touching;
	/**
	 * Snapshot taken on the down event; moves add the total offset since the down event to these
	 * values, not to the current frame.
	 */
	private float startCropLeft = 0;
	private float startCropTop = 0;
	private float startCropWidth = 0;
	private float startCropHeight = 0;
	/**
	 * Center the resize works around: the screen center after updateCropRect, or the frame center
	 * when a touch starts outside the frame.
	 */
	private float centerX = 0;
	private float centerY = 0;
	private boolean insideCrop = false;

	/**
	 * Three quarters of each corner bitmap count as inside the frame and one quarter hangs out;
	 * for example, a 40 px wide bitmap gives cornerWidth 30 and insetX 10 through integer
	 * division.
	 */
	public ShearPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		screenHeight = DisplayUtils.getLongSide();
		screenWidth = DisplayUtils.getShortSide();
		cornerTopLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg);
		cornerTopRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg1);
		cornerBottomLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg2);
		cornerBottomRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg3);
		cornerWidth = cornerTopLeft.getWidth() * 3 / 4;
		cornerHeight = cornerTopLeft.getHeight() * 3 / 4;
		insetX = cornerTopLeft.getWidth() / 4;
		insetY = cornerTopLeft.getHeight() / 4;
		updateCropRect();
		minY=0;
		maxY=screenHeight;
	}

	/**
	 * Centers a frame scaled from 360 by 480 on the screen; for example, if the scaled sizes were
	 * 540 by 720 on a 1080 by 1920 screen, left would be 270 and top 600. It also resets the
	 * resize center to the screen center.
	 */
	public void updateCropRect() {
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		cropWidth = DisplayUtils.scaleByShortSide(360);
		cropHeight = DisplayUtils.scaleByShortSide(480);
		cropLeft = centerX - cropWidth / 2;
		cropTop = centerY - cropHeight / 2;
		DebugLog.debugPrint("-shearPicView-xywh-----"+cropLeft+"----"+cropTop+"---"+cropWidth+"---"+cropHeight+"---");
	}

	public ShearPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		screenHeight = DisplayUtils.getLongSide();
		screenWidth = DisplayUtils.getShortSide();
		cornerTopLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg);
		cornerTopRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg1);
		cornerBottomLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg2);
		cornerBottomRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg3);
		// This constructor treats four fifths of each corner bitmap as inside the frame.
		cornerWidth = cornerTopLeft.getWidth() * 4 / 5;
		cornerHeight = cornerTopLeft.getHeight() * 4 / 5;
		insetX = cornerTopLeft.getWidth() / 5;
		insetY = cornerTopLeft.getHeight() / 5;
		updateCropRect();
		minY=0;
		maxY=screenHeight;
	}

	/**
	 * 滑动框框的范围限制
	 */
	protected float minY;
	/**
	 * Defaults to the screen height; the handler sets it to the bottom of the preview.
	 */
	protected float maxY;

	public ShearPicView(Context context) {
		super(context);
		this.context = context;
		screenHeight = DisplayUtils.getLongSide();
		screenWidth = DisplayUtils.getShortSide();
		cornerTopLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg);
		cornerTopRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg1);
		cornerBottomLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg2);
		cornerBottomRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.piccamera_round_corner_bg3);
		// This constructor treats five sixths of each corner bitmap as inside the frame.
		cornerWidth = cornerTopLeft.getWidth() * 5 / 6;
		cornerHeight = cornerTopLeft.getHeight() * 5 / 6;
		insetX = cornerTopLeft.getWidth() / 6;
		insetY = cornerTopLeft.getHeight() / 6;
		updateCropRect();
		minY=0;
		maxY=screenHeight;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int canvasWidth = getWidth();
		int canvasHeight = getHeight();
		Paint fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		fillPaint.setColor(0x50000000);

		Paint linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xC0FFFFFF);

		// The left and right strips cover the full height, while the top and bottom strips span
		// only the frame width, so the four shaded areas never overlap.
		RectF shadeLeft = new RectF(0, 0, cropLeft, canvasHeight);
		RectF shadeRight = new RectF(cropLeft + cropWidth, 0, canvasWidth,
				canvasHeight);
		RectF shadeTop = new RectF(cropLeft, 0, cropLeft + cropWidth, cropTop);
		RectF shadeBottom = new RectF(cropLeft, cropTop + cropHeight,
				cropLeft + cropWidth, canvasHeight);
		cropRect = new RectF(cropLeft, cropTop, cropLeft + cropWidth, cropTop
				+ cropHeight);

		canvas.drawRect(shadeLeft, fillPaint);
		canvas.drawRect(shadeRight, fillPaint);
		canvas.drawRect(shadeTop, fillPaint);
		canvas.drawRect(shadeBottom, fillPaint);
		canvas.drawRect(cropRect, linePaint);

		// The left corners are shifted out by the inset; the right and bottom corners sit so that
		// cornerWidth or cornerHeight of the bitmap lies inside the frame.
		canvas.drawBitmap(cornerTopLeft, cropLeft - insetX, cropTop - insetY,
				null);
		canvas.drawBitmap(cornerTopRight, cropLeft + cropWidth - cornerWidth,
				cropTop - insetY, null);
		canvas.drawBitmap(cornerBottomLeft, cropLeft - insetX, cropTop
				+ cropHeight - cornerHeight, null);
		canvas.drawBitmap(cornerBottomRight, cropLeft + cropWidth
				- cornerWidth, cropTop + cropHeight - cornerHeight, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		setClickable(true);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = 0;
		// Sorted by pointer count, and every event is consumed because the method always returns
		// true.
		switch (event.getPointerCount()) {
		case 1:
			action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				startCropLeft = cropLeft;
				startCropTop = cropTop;
				startCropWidth = cropWidth;
				startCropHeight = cropHeight;
				touchX = event.getX();
				touchY = event.getY();
				touching = true;
				// The bounds are strict, so a touch exactly on an edge counts as outside and
				// resizes.
				if (touchX > cropLeft && touchX < cropLeft + cropWidth
						&& touchY > cropTop && touchY < cropTop + cropHeight) {
					insideCrop = true;
				} else {//如果在框框外点击的话，中心点设置为框框中心
					centerX = startCropLeft + startCropWidth / 2;
					centerY = startCropTop + startCropHeight / 2;
					insideCrop = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				invalidate();
				touching = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float movedX = event.getX();
				float movedY = event.getY();
				float deltaX = movedX - touchX;
				float deltaY = movedY - touchY;
				if (!insideCrop) {//如果不是从框框内移动，则默认框框为从屏幕中间开始伸缩
					// The sign is flipped so that dragging away from the frame's center is
					// positive. Touching left of center and moving 20 px left gives deltaX 20, so
					// the width grows by 40.
					if (touchX > centerX) {
						deltaX = movedX - touchX;
					} else {
						deltaX = touchX - movedX;
					}
					if (touchY > centerY) {
						deltaY = movedY - touchY;
					} else {
						deltaY = touchY - movedY;
					}
				}

				// Dragging keeps the size: new position is start plus offset, clamped to
				// 0..screenWidth and minY..maxY. For example, left 270, width 540 and deltaX 400
				// give 670, which clamps to 540 so the right edge sits at 1080.
				if (insideCrop) {//如果在框框内移动，
					cropLeft = startCropLeft + deltaX;
					cropTop = startCropTop + deltaY;
					//屏幕边缘判断
					if (cropLeft + cropWidth >=screenWidth) {
						cropLeft=screenWidth-cropWidth;
					}
					if (cropLeft<=0) {
						cropLeft=0;
					}
					if (cropTop + cropHeight >=maxY) {
						cropTop=maxY-cropHeight;
					}
					if (cropTop<=minY) {
						cropTop=minY;
					}
					
				} else {
					// The left edge moves by the offset and the width by twice the offset, so the
					// frame grows evenly about its starting center; for example, left 270, width
					// 540 and deltaX 50 give left 220 and width 640, with the center still at 540.
					if (touchX < screenWidth/2) {
						cropLeft = startCropLeft-deltaX;
						cropWidth = startCropWidth+deltaX*2;
					} else {
						cropLeft = startCropLeft-deltaX;
						cropWidth = startCropWidth+2*deltaX;
					}
					if (touchY < screenHeight/2) {//同理高度
						cropTop = startCropTop-deltaY;
						cropHeight = startCropHeight+deltaY*2;
					} else {
						cropTop = startCropTop - deltaY;
						cropHeight = startCropHeight + 2*deltaY;
					}
					//一般判断
					if (cropWidth < minCropWidth) {
						cropWidth = minCropWidth;
						cropLeft = centerX-minCropWidth/2;
					}

					if (cropHeight < minCropHeight) {
						cropHeight = minCropHeight;
						cropTop = centerY-minCropHeight/2;

					}

					// Edge clamps keep the frame symmetric about centerX: for example, on a 1080
					// wide screen with centerX 600, the right clamp gives left 120 and width 960.
					if (cropLeft <= 0) {
						cropLeft = 0;
						cropWidth = centerX*2;
					}
					if (cropLeft + cropWidth >= screenWidth) {
						cropLeft = centerX*2 - screenWidth;
						cropWidth = (centerX-cropLeft)*2;
					}
					// Vertical clamps keep the frame symmetric about centerY within minY..maxY;
					// for example, maxY 1770 and centerY 1000 give height 1540 and top 230.
					if (cropTop < minY) {
						cropTop = minY;
						cropHeight = (centerY-minY)*2;
					}
					if (cropTop + cropHeight > maxY) {
						cropHeight = (maxY - centerY)*2;
						cropTop = maxY - cropHeight;
					}
				}
				invalidate();
				break;
			}
			break;
		// With two fingers only the positions and the touching flag are recorded; the frame itself
		// does not change.
		case 2:
			action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case 0x105:// pointer2 down
				// store both pointer positions
				pointer0X = event.getX(0);
				pointer0Y = event.getY(0);
				pointer1X = event.getX(1);
				pointer1Y = event.getY(1);
				touching = true;
				invalidate();
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case 0x106:// pointer2 up
				touching = false;
				break;
			}
			break;
		}
		return true;
	}
}
