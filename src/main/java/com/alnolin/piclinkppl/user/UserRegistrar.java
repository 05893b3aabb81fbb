/*
 * Registers a user name and password with a remote service and mirrors the outcome into the app's
 * private shared preferences and the static fields of AppConfig. register calls requestRegister
 * for the round trip. requestRegister posts the credentials with a fixed product marker and parses
 * the JSON reply. The reply's rs code then decides whether the stored login state is filled in or
 * wiped.
 */
package com.alnolin.piclinkppl.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistrar {

    /**
     * Only used in the constructor to reach the application context for the preferences file.
     */
    private Context context;

    private SharedPreferences prefs;
    private SharedPreferences.Editor preEditor;

    public UserRegistrar(Context context) {
        this.context = context;
        prefs = this.context.getApplicationContext().getSharedPreferences("PICLINKPREFERENCENAME", Context.MODE_PRIVATE);
        preEditor = prefs.edit();
    }

    /**
     * Returns the reply's rs field as the result code. getInt throws JSONException if the body is
     * not JSON or lacks rs or uid. A nonzero uid overwrites AppConfig.userId even when rs signals
     * failure.
     */
    private int requestRegister(String userName, String userPwd) throws JSONException {
        String retSrc;
        JSONObject retJson;
        int retCode;
        int tuLingID;

        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", userName);
        params.put("pwd", userPwd);
        params.put("p", "ppl");

        retSrc = HttpUtil.request("https://api.service.example/reg", params);
        DebugLog.debugLog("devtag", "registe----retSrc--" + retSrc);
        retJson = new JSONObject(retSrc);
        retCode = retJson.getInt("rs");

        tuLingID = retJson.getInt("uid");
        // A uid of 0 means no id was given, so any earlier userId is left in place.
        if (tuLingID != 0) {
            AppConfig.userId = tuLingID;
        }

        DebugLog.debugLog("devtag", "registe---00000-retSrc--" + retSrc + "------tulingID--" + tuLingID);

        return retCode;
    }

    /**
     * Result 0 counts as success. Any other code clears the stored name, password and session and
     * sets bind type -1. A JSONException from requestRegister propagates before either branch
     * runs, leaving preferences and AppConfig untouched.
     */
    public int register(String userName, String userPwd) throws JSONException {
        int retCode = requestRegister(userName, userPwd);
        switch (retCode) {
            case 0:
                preEditor.putString("PICLINK_USER_NAME", userName);
                // Stores whatever AppConfig.sessionId already holds; this method does not set it.
                preEditor.putString("PICLINK_USER_SESSIONID", AppConfig.sessionId);
                preEditor.putInt("PICLINK_BIND_TYPE", 0);
                // commit writes synchronously, so the preferences are on disk before AppConfig is
                // updated.
                preEditor.commit();

                AppConfig.userName = userName;
                AppConfig.userPwd = userPwd;
                AppConfig.loggedIn = true;
                AppConfig.bindType = 0;
                break;

            default:
                preEditor.putString("PICLINK_USER_NAME", "");
                preEditor.putString("PICLINK_USER_PWD", "");
                preEditor.putString("PICLINK_USER_SESSIONID", "");
                preEditor.putInt("PICLINK_BIND_TYPE", -1);
                preEditor.commit();

                AppConfig.userName = "";
                AppConfig.userPwd = "";
                AppConfig.sessionId = "";
                AppConfig.loggedIn = false;
                AppConfig.bindType = -1;
                break;
        }
        return retCode;
    }

}
