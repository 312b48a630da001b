/*
 * Static fields that the SDK's activities and the game read and write directly; nothing here
 * synchronizes them.
 */
package com.ld.sdk;

import com.ld.sdk.account.model.LoginSession;

/**
 * The SDK's state that the game and the screens share.
 */
public class LdService {
    /** The logged-in account, set by a successful login. */
    public static LoginSession session;
    public static boolean loggedIn;
    /** The extra data of the last login reply. */
    public static String loginExtra;
    /** Set by the game before it starts LoginActivity. */
    public static LoginListener loginListener;
}
