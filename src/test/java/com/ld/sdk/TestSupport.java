/*
 * Shared helpers for the Robolectric tests that run against SdkServer: its base address, a direct
 * login that installs LdService's session, forced layout of a RecyclerView, and a polling wait.
 * Background HTTP replies do their work through the main looper. waitFor therefore alternates
 * short sleeps, which let worker threads move on, with idling the main looper so the posted work
 * runs.
 */
package com.ld.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ld.sdk.account.api.AccountRequest;
import com.ld.sdk.account.model.LoginResponse;
import com.ld.sdk.account.model.LoginSession;

import java.util.function.BooleanSupplier;

import stubs.SdkServer;

/** Runs the main looper until a background reply has done its work. */
public final class TestSupport {
    /** The stand-in's address, the default of the ld_sdk_server setting. */
    public static final String SERVER = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT;

    private TestSupport() {
    }

    /** Logs the account in at the stand-in and makes it LdService's session. */
    public static LoginSession logIn(String userName, String password) {
        // postNow is called on the test thread and its reply is parsed straight away, so no looper
        // work is needed.
        LoginResponse reply = LoginResponse.parse(AccountRequest.postNow(SERVER + "/login",
                "userName", userName, "password", password));
        // Only uid, token, user name, password and phone are filled in; sign stays at its default.
        LoginSession session = new LoginSession();
        session.uid = reply.uid;
        session.token = reply.token;
        session.userName = userName;
        session.password = password;
        session.phone = reply.phone;
        // Sets LdService's static state directly, so any screen opened afterwards sees a logged-in
        // user.
        LdService.session = session;
        LdService.loggedIn = true;
        return session;
    }

    /** The activity's list, laid out so that its rows exist. */
    public static RecyclerView list(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // A list that has never been measured has no child rows; exact 1000 by 4000 pixel specs
        // give room for every row the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /**
     * Checks the condition before doing anything, so it returns at once if the condition already
     * holds. Otherwise it throws AssertionError("timed out") once 20000 ms of wall-clock time have
     * passed, and turns an interrupt into an AssertionError as well.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
