/*
 * Runs account requests on the looper it is given and answers each handled request with one
 * message to the reply handler. handleMessage first picks the reply code from the request code,
 * then reads msg.obj as a map of strings and calls UserRegistrar, bindSina, bindQQ or login. A
 * success writes the account into the static AppConfig fields and saves it through
 * AccountPreferences, so those fields hold the last signed-in or bound account.
 */
package com.alnolin.piclinkppl.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnolin.piclinkppl.AccountPreferences;
import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.util.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account work off the UI thread. Each request is answered on the reply handler with arg1 the
 * server's code (0 ok) or -1 when the request failed:
 * 100 own login -> 901, 103 login in Sina mode -> 13, 101 register -> 902,
 * 105 bind a Sina sign-in -> 108, 106 bind a Tencent sign-in -> 109.
 */
public class UserMessageHandler extends Handler {
	static final String LOGIN_URL = "https://api.service.example/login";
	static final String BIND_URL = "https://api.service.example/bind";
	static final String SINA_PROFILE_URL = "https://api.weibo.com/2/users/show.json";
	static final String QQ_PROFILE_URL = "https://open.t.qq.com/api/user/info";

	private final Context context;
	private final Handler reply;

	public UserMessageHandler(Looper looper, Context context, Handler reply) {
		super(looper);
		this.context = context;
		this.reply = reply;
	}

	@Override
	public void handleMessage(Message msg) {
		int replyWhat;
		switch (msg.what) {
		case 100:
			replyWhat = 901;
			break;
		case 103:
			replyWhat = 13;
			break;
		case 101:
			replyWhat = 902;
			break;
		case 105:
			replyWhat = 108;
			break;
		case 106:
			replyWhat = 109;
			break;
		default:
			// Unknown request codes get no reply at all.
			return;
		}
		int code;
		// Any exception from the cast, a null map, a null token or uid in a binding, the network
		// or the JSON becomes code -1, so every one of the five handled codes is answered.
		// Example: 100 with a null obj throws on param.get and replies 901 with arg1 -1.
		try {
			HashMap<String, String> param = (HashMap<String, String>) msg.obj;
			if (msg.what == 101) {
				code = new UserRegistrar(context).register(param.get("USER_NAME"), param.get("USER_PW"));
				if (code == 0) {
					AppConfig.hasAccount = true;
					new AccountPreferences(context).saveAccount();
				}
			} else if (msg.what == 105) {
				code = bindSina(param);
			} else if (msg.what == 106) {
				code = bindQQ(param);
			} else {
				code = login(context, param.get("USER_NAME"), param.get("USER_PW"), param.get("SESSIONID"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = -1;
		}
		// arg2 is always 0; the reply handlers in this package read only what and arg1.
		reply.sendMessage(reply.obtainMessage(replyWhat, code, 0));
	}

	private static JSONObject answer(String body) throws JSONException {
		// HttpUtil returns null for a non-2xx answer or an IOException; turning that into a
		// JSONException lets the caller's catch report -1.
		if (body == null) {
			throw new JSONException("no answer from the server");
		}
		return new JSONObject(body);
	}

	/** Logs the own account in on the server; 0 fills AppConfig and the stored account. */
	public static int login(Context context, String name, String pwd, String sessionId)
			throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("usr", name);
		params.put("pwd", pwd);
		// sid goes out empty when no session is known, and p is sent as ppl, as in bind.
		params.put("sid", sessionId == null ? "" : sessionId);
		params.put("p", "ppl");
		JSONObject json = answer(HttpUtil.request(LOGIN_URL, params));
		int rs = json.getInt("rs");
		// A nonzero rs skips this block and leaves AppConfig as it was; optString keeps the
		// earlier sessionId when the answer has no sid.
		if (rs == 0) {
			AppConfig.userName = name;
			AppConfig.userPwd = pwd;
			AppConfig.userId = json.getInt("uid");
			AppConfig.sessionId = json.optString("sid", AppConfig.sessionId);
			AppConfig.loggedIn = true;
			AppConfig.hasAccount = true;
			AppConfig.bindType = 0;
			new AccountPreferences(context).saveAccount();
		}
		return rs;
	}

	/**
	 * Ties a microblog account to the user on the app's server, which answers with rs, the user
	 * id and the account's nickname and avatar.
	 */
	private static JSONObject bind(String type, String account, String token) throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("account", account);
		params.put("token", token);
		// The uid sent is whatever AppConfig.userId holds at that moment, so the binding is tied
		// to the last account set there.
		params.put("uid", String.valueOf(AppConfig.userId));
		params.put("p", "ppl");
		return answer(HttpUtil.request(BIND_URL, params));
	}

	private int bindSina(HashMap<String, String> info) throws Exception {
		String token = info.get("accessToken");
		String uid = info.get("sinauid");
		// The Sina profile is fetched first and its idstr becomes the account sent to the app's
		// server; token and uid are URL-encoded, and a null one throws, which the caller reports
		// as -1.
		JSONObject profile = answer(HttpUtil.fetch(SINA_PROFILE_URL + "?access_token="
				+ URLEncoder.encode(token, "UTF-8") + "&uid=" + URLEncoder.encode(uid, "UTF-8")));
		String account = profile.getString("idstr");
		JSONObject bound = bind("sina", account, token);
		int rs = bound.getInt("rs");
		if (rs == 0) {
			AppConfig.userId = bound.getInt("uid");
			AppConfig.weiboAccessToken = token;
			AppConfig.weiboUid = uid;
			AppConfig.sinaAccount = account;
			AppConfig.sinaNickname = bound.getString("nickname");
			AppConfig.SINA_USER_NAME = AppConfig.sinaNickname;
			AppConfig.sinaAvatarUrl = bound.getString("avatar");
			AppConfig.bindType = 1;
			AppConfig.loggedIn = true;
			new AccountPreferences(context).saveAccount();
		}
		return rs;
	}

	private int bindQQ(HashMap<String, String> info) throws Exception {
		String token = info.get("accessToken");
		String openId = info.get("openid");
		JSONObject profile = answer(HttpUtil.fetch(QQ_PROFILE_URL + "?format=json&oauth_version=2.a"
				+ "&oauth_consumer_key=" + AppConfig.qqAppKey + "&access_token="
				+ URLEncoder.encode(token, "UTF-8") + "&openid=" + URLEncoder.encode(openId, "UTF-8")));
		// A nonzero ret from Tencent stops before the app's server is called and is returned as
		// is, so it becomes the reply's arg1.
		if (profile.getInt("ret") != 0) {
			return profile.getInt("ret");
		}
		String account = profile.getJSONObject("data").getString("name");
		JSONObject bound = bind("qq", account, token);
		int rs = bound.getInt("rs");
		if (rs == 0) {
			AppConfig.userId = bound.getInt("uid");
			AppConfig.qqAccessToken = token;
			AppConfig.qqOpenId = openId;
			AppConfig.qqAccount = account;
			AppConfig.qqNickname = bound.getString("nickname");
			AppConfig.qqAvatarUrl = bound.getString("avatar");
			AppConfig.bindType = 2;
			AppConfig.loggedIn = true;
			new AccountPreferences(context).saveAccount();
		}
		return rs;
	}
}
