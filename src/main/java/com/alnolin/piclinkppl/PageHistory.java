package com.alnolin.piclinkppl;

import java.util.LinkedList;

/**
 * The tabs MainControl has switched to, newest on top.
 */
public class PageHistory {
	/**
	 * One static history for the whole process and not thread-safe, so it must be used from one
	 * thread.
	 */
	private static final LinkedList<Integer> tabs = new LinkedList<Integer>();

	public static void push(int tabType) {
		tabs.push(tabType);
	}

	/** The newest tab, taken off the history; -1 when it is empty. */
	public static int pop() {
		return tabs.isEmpty() ? -1 : tabs.pop();
	}
}
