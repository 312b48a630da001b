/*
 * Writes login sessions as JSON into a private SharedPreferences file keyed by user name;
 * LoginSession.getSession reads them back from the same file.
 */
package com.ld.sdk.account.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ld.sdk.account.model.LoginSession;

/**
 * Keeps each account's session in SharedPreferences, under its user name.
 */
public class LoginApiManager {
    public static final String PREFS = "ld_sdk_sessions";
    private static final LoginApiManager instance = new LoginApiManager();

    public static LoginApiManager getInstance() {
        return instance;
    }

    public void saveSession(Activity activity, LoginSession session) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Saving again under the same user name replaces the entry; apply writes to disk in the
        // background.
        prefs.edit().putString(session.userName, session.toJson()).apply();
    }
}
