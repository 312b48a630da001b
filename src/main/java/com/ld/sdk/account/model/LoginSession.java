/*
 * Holds one account's login fields and converts them to and from the JSON string that
 * LoginApiManager saves under the user name. getSession looks the entry up in the same preferences
 * file and fills a fresh object. toJson produces the string that saveSession writes.
 */
package com.ld.sdk.account.model;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.LoginApiManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One account's login state, saved by LoginApiManager under its user name.
 */
public class LoginSession {
    public String uid;
    public String token;
    public String sign;
    public String userName;
    public String password;
    public String phone;
    public int loginState;
    public int bindState;
    public int noToast;

    /**
     * The saved session of that user, or a new one when none is saved.
     */
    public static LoginSession getSession(Activity activity, String userName) {
        LoginSession session = new LoginSession();
        // Taken from the lookup key, not from the saved JSON, so the result always carries the
        // name asked for.
        session.userName = userName;
        String saved = activity.getSharedPreferences(LoginApiManager.PREFS, Context.MODE_PRIVATE).getString(userName, null);
        if (saved != null) {
            // A saved entry that is not valid JSON is logged and ignored, which gives a session
            // with only userName set.
            try {
                JSONObject json = new JSONObject(saved);
                session.uid = json.optString("uid", null);
                session.token = json.optString("token", null);
                session.sign = json.optString("sign", null);
                session.password = json.optString("password", null);
                session.phone = json.optString("phone", null);
                session.loginState = json.optInt("loginState");
                session.bindState = json.optInt("bindState");
                session.noToast = json.optInt("noToast");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return session;
    }

    public String toJson() {
        try {
            // A null field is left out of the JSON and reads back as null through optString.
            return new JSONObject().put("uid", uid).put("token", token).put("sign", sign)
                    .put("userName", userName).put("password", password).put("phone", phone)
                    .put("loginState", loginState).put("bindState", bindState).put("noToast", noToast)
                    .toString();
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither can occur with
            // these fixed names and int values.
            throw new IllegalStateException(e);
        }
    }
}
