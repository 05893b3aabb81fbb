package com.alnolin.piclinkppl.waterfall;

/**
 * 
 * <p>
 *  listener triggered while the scroll view is scrolling
 * </p>
 *
 */
public interface ScrollListener {

	/**
	 * These three come only from the check after a finger lift; onScrolled comes on every scroll
	 * change.
	 */
	void onReachTop();

	void onReachBottom();

	void onScrolling();
	
	void onScrolled(int x, int y, int oldx, int oldy);

}
