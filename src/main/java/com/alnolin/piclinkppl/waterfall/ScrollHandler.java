/*
 * Handler that, on its check message, tells the scroll view's listener whether the view sits at
 * the bottom, at the top or in between.
 */
package com.alnolin.piclinkppl.waterfall;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	private static final int MSG_SCROLL_CHECK = 1;

	final LazyScrollView scrollView;

	ScrollHandler(LazyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case MSG_SCROLL_CHECK:
			// Bottom allows 20 px of slack and is tested first: content 2000, view 800 and scrollY
			// 1190 give 1980 <= 1990, so bottom; content shorter than the view reports bottom even
			// at scrollY 0.
			if (scrollView.contentView.getMeasuredHeight()
					- 20 <= scrollView.getScrollY()
					+ scrollView.getHeight()) {
				// scroll to bottom
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onReachBottom();
				}
			} else if (scrollView.getScrollY() == 0) {
				// scroll to top
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onReachTop();
				}
			} else {
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onScrolling();
				}
			}
			break;

		default:
			break;
		}
	}

}
