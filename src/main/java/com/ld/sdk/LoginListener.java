/*
 * The callback through which the game receives the login outcome and credentials.
 */
package com.ld.sdk;

/**
 * The game's listener of the login result; code 0 is a successful login.
 */
public interface LoginListener {
    void onResult(int code, String uid, String sign, String token, String msg);
}
