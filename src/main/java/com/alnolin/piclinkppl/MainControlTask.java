package com.alnolin.piclinkppl;

import com.alnolin.piclinkppl.update.UpdateManager;

/**
 * The work scheduled once after MainControl starts: the silent update check.
 */
class MainControlTask implements Runnable {
	final MainControl control;

	MainControlTask(MainControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		// false asks for the silent check, unlike the Settings button's checkUpdate(true).
		UpdateManager.checkUpdate(false);
	}
}
