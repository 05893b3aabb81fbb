package com.alnolin.piclinkppl;

/**
 * Account, binding and app settings shared by every page. AccountPreferences loads and stores the
 * account part.
 */
public class AppConfig {
	/** Id of the account on the app's server; 0 when there is none. */
	public static int userId = 0;
	/**
	 * Passed with the login that TokenRefreshTask renews; "" when there is none.
	 */
	public static String sessionId = "";
	public static String userName = "";
	public static String userPwd = "";
	/**
	 * Set by AccountPreferences.loadAccount: true for an own account or for a bindType above 0.
	 */
	public static boolean loggedIn = false;
	/** -1 none, 0 own account, 1 Sina Weibo, 2 Tencent Weibo. */
	public static int bindType = -1;
	/** An own account (name and password) exists. */
	public static boolean hasAccount = false;

	public static String weiboAccessToken = "";
	public static String weiboUid = "";
	public static String sinaAccount = "";
	public static String sinaNickname = "";
	public static String sinaAvatarUrl = "";
	public static String SINA_USER_NAME = "";

	public static String qqAccessToken = "";
	public static String qqOpenId = "";
	public static String qqAccount = "";
	public static String qqNickname = "";
	/** Base of the avatar URL; callers append the size, such as "/100". */
	public static String qqAvatarUrl = "";

	/**
	 * The client id in the Sina sign-in URL.
	 */
	public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
	public static String weiboAppSecret = "YOUR_WEIBO_APP_SECRET";
	/**
	 * The client id in the Tencent sign-in URL and the default key for StatusPostApi.postStatus.
	 */
	public static String qqAppKey = "YOUR_QQ_APP_KEY";
	public static String qqAppSecret = "YOUR_QQ_APP_SECRET";

	/** The picture last taken or picked, for search, favourites, sharing and upload. */
	public static String cameraPicPath;
}
