/*
 * Scroll view that passes every scroll change to a listener. Once initContent has found its single
 * child, it also reports shortly after each finger lift whether the view is at the top, at the
 * bottom or in between, through a touch listener that posts to a handler.
 */
package com.alnolin.piclinkppl.waterfall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {

	View contentView;

	OnTouchListener touchListener = new ScrollTouchListener(this);
	ScrollListener scrollListener;
	Handler scrollHandler;

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context) {
		super(context);
	}

	private void setupListeners() {
		setOnTouchListener(touchListener);
		// The handler is bound to the looper of the thread calling initContent, normally the UI
		// thread.
		scrollHandler = new ScrollHandler(this);
	}

	/**
	 * Must run after the child is inflated; with no child, no touch listener or handler is
	 * installed and only onScrolled fires.
	 */
	public void initContent() {
		this.contentView = this.getChildAt(0);
		if (contentView != null) {
			setupListeners();
		}
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onScrolled(x, y, oldx, oldy);
		}
	}

}
