/*
 * Sends one named event with the user id to the server's "event" path on a background thread, with
 * no callback.
 */
package com.ld.sdk;

import android.content.Context;

import com.ld.sdk.account.api.AccountRequest;

/**
 * Reports analytics events to the SDK server, fire and forget.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(Context context, String event) {
        // Without a session the uid goes as an empty string.
        String uid = LdService.session != null ? LdService.session.uid : "";
        AccountRequest.getInstance(context).post("event", null, "event", event, "uid", uid);
    }
}
