package com.alnolin.piclinkppl.waterfall;

/**
 * Loads the next page of results when the waterfall is scrolled to its bottom.
 */
class WaterfallScrollListener implements ScrollListener {
	final Test_Null host;

	WaterfallScrollListener(Test_Null host) {
		this.host = host;
	}

	@Override
	public void onReachTop() {
	}

	@Override
	public void onReachBottom() {
		// pageStart rises by one on every bottom reach, before loadPage reads it. pageSize is
		// passed unchanged.
		host.pageStart++;
		host.loadPage(host.pageStart, host.pageSize);
	}

	@Override
	public void onScrolling() {
	}

	@Override
	public void onScrolled(int x, int y, int oldx, int oldy) {
	}
}
