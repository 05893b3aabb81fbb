/*
 * Builds a small poster bitmap from the content image scaled to a third of the screen's long side.
 * A dark translucent band runs along its bottom, with a logo at the bottom left and a short white
 * caption beside it. Screen sizes are read once from DisplayUtils in the constructor, which needs
 * the context to be an Activity.
 */
package com.alnolin.piclinkppl.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.alnolin.piclinkppl.DisplayUtils;

/**
 * 合成海报位图
 *
 */
public class PosterComposer {

	private Context context;
	public PosterComposer(Context context) {
		this.context = context;
		DisplayUtils.initDisplayMetrics((Activity)context);
		// The short side is kept as height and the long side as width. Java runs the field
		// initializers below before the constructor body, whatever their position, so these values
		// are not reset to 0.
		screenHeight = DisplayUtils.shortSide;
		screenWidth = DisplayUtils.longSide;
	}
	
	private int screenHeight = 0;
	private int screenWidth = 0;
	public Bitmap compose(Bitmap contentBitmap, Bitmap logoBitmap, String sharedContent) {
		Bitmap resultBitmap = null;
		if (contentBitmap != null) {
			
		    int contentBitmapWidth = contentBitmap.getWidth();
		    int contentBitmapHeight = contentBitmap.getHeight();
		    float contentBitmapRatio = (float) (contentBitmapHeight * 1.0d  / contentBitmapWidth);
		    
		    // Worked case: a long side of 1920 gives a 640-wide thumbnail and a shadow unit of
		    // 160. An 800x600 content image has ratio 0.75, so the result is 480 high.
		    int sampleWidth = screenWidth / 3;
			int thumbnailWidth = sampleWidth;
			int shadowHeight = thumbnailWidth / 4;
			
			Matrix matrix = new Matrix();
			matrix.postScale(1.0f, 1.0f); // 长和宽放大缩小的比例
			int thumbnailHeigth = (int) (contentBitmapRatio * sampleWidth);
			resultBitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeigth, Bitmap.Config.ARGB_8888); //背景透明
			Canvas composedCanvas = new Canvas(resultBitmap);
			
			composedCanvas.drawBitmap(contentBitmap, new Rect(0, 0, contentBitmap.getWidth(), contentBitmap.getHeight()), 
					new RectF(0, 0, thumbnailWidth, thumbnailHeigth), null);
			
			//底部阴影
			Paint paint_shadow = new Paint();
			paint_shadow.setColor(0x79000000);
			// In that case the band runs from 480 - 320/3 = 374 down to the bottom edge at 480, in
			// black with partial alpha.
			composedCanvas.drawRect(new RectF(0, contentBitmapRatio * thumbnailWidth - shadowHeight * 2 / 3, 
					thumbnailWidth, contentBitmapRatio * thumbnailWidth), paint_shadow);
			
			// The logo is scaled to the shadow unit's width, 160, and drawn at the left with its
			// bottom on the bitmap's bottom edge; a null logo skips this step.
			Bitmap thumbnailLogoBitmap = BitmapUtils.scaleToWidth(logoBitmap, shadowHeight);
			if (thumbnailLogoBitmap != null) {
				int thumbnailLogoBitmapWidth = thumbnailLogoBitmap.getWidth();
				int thumbnailLogoBitmapHeight = thumbnailLogoBitmap.getHeight();
			    float thumbnailLogoBitmapRatio = (float) (thumbnailLogoBitmapHeight * 1.0d  / thumbnailLogoBitmapWidth);
			    
			    composedCanvas.drawBitmap(thumbnailLogoBitmap, new Rect(0, 0, thumbnailLogoBitmapWidth, thumbnailLogoBitmapHeight), 
			    		new RectF(0, -thumbnailLogoBitmapHeight + contentBitmapRatio * thumbnailWidth, 
			    				thumbnailLogoBitmapWidth, contentBitmapRatio * thumbnailWidth), null);
			}
			
			//内容
		    Paint paint = new Paint();
		    Typeface font = Typeface.create("宋体", Typeface.BOLD);
		    paint.setColor(Color.WHITE);
		    paint.setTypeface(font);
		    paint.setTextSize(24);
		    // Captions longer than eight characters are cut to eight plus an ellipsis;
		    // sharedContent must not be null here.
		    if (sharedContent.length() > 8) {
		    	sharedContent = sharedContent.substring(0, 8) + "……";
		    }
			// The text starts 10 pixels right of the shadow unit. Its baseline sits 160*4/9 = 71
			// above the bottom, at 409 in the worked case.
			composedCanvas.drawText(sharedContent, shadowHeight + 10, contentBitmapRatio * thumbnailWidth - shadowHeight * 4 / 9, paint);
			
		}
		// Null when no content bitmap is given.
		return resultBitmap;
	}
	
}
