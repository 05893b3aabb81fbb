/*
 * Touch listener that schedules a scroll-position check 200 ms after the finger lifts, when both
 * content and listener are set.
 */
package com.alnolin.piclinkppl.waterfall;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

	final LazyScrollView scrollView;

	ScrollTouchListener(LazyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			if (scrollView.contentView != null
					&& scrollView.scrollListener != null) {
				scrollView.scrollHandler
						.sendMessageDelayed(scrollView.scrollHandler
								.obtainMessage(1), 200);
			}
			break;

		default:
			break;
		}

		// Returning false leaves the event to the ScrollView, so normal scrolling still works.
		return false;
	}

}
