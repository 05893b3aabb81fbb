/*
 * Keeps the signed-in account in a private SharedPreferences store and copies it to and from
 * AppConfig's static fields, which the other pages read. loadAccount fills every account field,
 * using "" or -1 or 0 when a key is missing, and then derives hasAccount and loggedIn from what it
 * read. saveAccount writes the same fields back, except the password. logout empties the store and
 * reloads it, so AppConfig ends up holding only the defaults.
 */
package com.alnolin.piclinkppl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored account: the PICLINKPREFERENCENAME store that UserRegistrar writes, mirrored in
 * AppConfig.
 */
public class AccountPreferences {
	private final SharedPreferences prefs;

	public AccountPreferences(Context context) {
		// Uses the application context, so any activity may build this and the store is the same
		// one app-wide.
		prefs = context.getApplicationContext().getSharedPreferences("PICLINKPREFERENCENAME",
				Context.MODE_PRIVATE);
	}

	/** Fills AppConfig from the store. */
	public void loadAccount() {
		AppConfig.userName = prefs.getString("PICLINK_USER_NAME", "");
		AppConfig.userPwd = prefs.getString("PICLINK_USER_PWD", "");
		AppConfig.sessionId = prefs.getString("PICLINK_USER_SESSIONID", "");
		// -1 when no binding was ever stored, which leaves loggedIn depending on hasAccount alone.
		AppConfig.bindType = prefs.getInt("PICLINK_BIND_TYPE", -1);
		AppConfig.userId = prefs.getInt("PICLINK_USER_ID", 0);
		AppConfig.weiboAccessToken = prefs.getString("PICLINK_WEIBO_TOKEN", "");
		AppConfig.weiboUid = prefs.getString("PICLINK_WEIBO_UID", "");
		AppConfig.sinaAccount = prefs.getString("PICLINK_SINA_ACCOUNT", "");
		AppConfig.sinaNickname = prefs.getString("PICLINK_SINA_NICKNAME", "");
		AppConfig.sinaAvatarUrl = prefs.getString("PICLINK_SINA_AVATAR", "");
		AppConfig.qqAccessToken = prefs.getString("PICLINK_QQ_TOKEN", "");
		AppConfig.qqOpenId = prefs.getString("PICLINK_QQ_OPENID", "");
		AppConfig.qqAccount = prefs.getString("PICLINK_QQ_ACCOUNT", "");
		AppConfig.qqNickname = prefs.getString("PICLINK_QQ_NICKNAME", "");
		AppConfig.qqAvatarUrl = prefs.getString("PICLINK_QQ_AVATAR", "");
		AppConfig.SINA_USER_NAME = AppConfig.sinaNickname;
		// An empty user name, as after logout, means no own account.
		AppConfig.hasAccount = !"".equals(AppConfig.userName);
		// Signed in with an own account or with a bound microblog.
		AppConfig.loggedIn = AppConfig.hasAccount || AppConfig.bindType > 0;
	}

	/** Writes AppConfig's account to the store; the password stays in memory only. */
	public void saveAccount() {
		// commit writes synchronously and blocks the calling thread until the store is written.
		// userPwd is not stored, so after a restart loadAccount gives it as "".
		prefs.edit().putString("PICLINK_USER_NAME", AppConfig.userName)
				.putString("PICLINK_USER_SESSIONID", AppConfig.sessionId)
				.putInt("PICLINK_BIND_TYPE", AppConfig.bindType)
				.putInt("PICLINK_USER_ID", AppConfig.userId)
				.putString("PICLINK_WEIBO_TOKEN", AppConfig.weiboAccessToken)
				.putString("PICLINK_WEIBO_UID", AppConfig.weiboUid)
				.putString("PICLINK_SINA_ACCOUNT", AppConfig.sinaAccount)
				.putString("PICLINK_SINA_NICKNAME", AppConfig.sinaNickname)
				.putString("PICLINK_SINA_AVATAR", AppConfig.sinaAvatarUrl)
				.putString("PICLINK_QQ_TOKEN", AppConfig.qqAccessToken)
				.putString("PICLINK_QQ_OPENID", AppConfig.qqOpenId)
				.putString("PICLINK_QQ_ACCOUNT", AppConfig.qqAccount)
				.putString("PICLINK_QQ_NICKNAME", AppConfig.qqNickname)
				.putString("PICLINK_QQ_AVATAR", AppConfig.qqAvatarUrl).commit();
	}

	/** Clears the store, then AppConfig from the emptied store. */
	public void logout(Context context) {
		// Clearing first makes loadAccount read only defaults: empty strings, bindType -1 and
		// userId 0, so hasAccount and loggedIn both end false.
		prefs.edit().clear().commit();
		loadAccount();
	}
}
