/*
 * Each gesture starts from a snapshot, startMatrix, and every move rebuilds the matrix from that
 * snapshot, so translations and scales do not add up from one event to the next.
 */
package com.alnolin.piclinkppl.searchlist;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pan and zoom through the image view's matrix: one finger drags, two fingers zoom about their
 * midpoint.
 */
class ImageTouchListener implements View.OnTouchListener {
	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	private float startX, startY, startDistance, midX, midY;
	private boolean zooming;

	ImageTouchListener(ImageView imageView) {
		this.imageView = imageView;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the view's current matrix keeps the picture where the last gesture
			// left it.
			matrix.set(imageView.getImageMatrix());
			startMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers closer than 10 pixels would make the scale's divisor close to zero, so
			// zooming starts only above that spread.
			if (startDistance > 10f) {
				startMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(startMatrix);
			if (zooming && event.getPointerCount() > 1) {
				// The ratio to the starting spread: fingers 200 pixels apart that move to 300
				// apart give a scale of 1.5.
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, midX, midY);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			imageView.setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen drags on from here.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			// Taking a new snapshot at the remaining finger's point stops the picture from jumping
			// when the drag resumes.
			startMatrix.set(matrix);
			startX = event.getX(remaining);
			startY = event.getY(remaining);
			zooming = false;
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture's events coming to this listener.
		return true;
	}
}
