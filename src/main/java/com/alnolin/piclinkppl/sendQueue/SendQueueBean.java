package com.alnolin.piclinkppl.sendQueue;

/**
 * One queued send: a picture and its text.
 */
public class SendQueueBean {
	/**
	 * Both values start null, so the getters may return null.
	 */
	private String imagePath;
	private String content;

	public String getImagePath() {
		return imagePath;
	}

	public String getContent() {
		return content;
	}
}
