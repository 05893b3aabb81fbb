package com.alnolin.piclinkppl;

import com.alnolin.piclinkppl.user.UserMessageHandler;

/**
 * Renews the stored own-account login with the server, off the UI thread, by its stored session
 * (the password is kept in memory only); a successful login updates AppConfig and the store.
 */
class TokenRefreshTask implements Runnable {
	final MainControl control;

	TokenRefreshTask(MainControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		// Without an own account there is nothing to renew.
		if (!"".equals(AppConfig.userName)) {
			try {
				UserMessageHandler.login(control, AppConfig.userName, AppConfig.userPwd,
						AppConfig.sessionId);
			} catch (Exception e) {
				// A failure is only logged and the task ends; nothing retries here.
				DebugLog.debugLog("piclink", "token refresh failed: " + e);
			}
		}
	}
}
