/*
 * Parses a bind or reset reply down to its code and message; other keys are ignored.
 */
package com.ld.sdk.account.model;

import org.json.JSONObject;

/**
 * The server's reply to bind phone and reset password: code 1 is success.
 */
public class LoginResult {
    public int code;
    public String message;

    /**
     * Null for a missing or malformed reply.
     */
    public static LoginResult parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            LoginResult result = new LoginResult();
            // A missing or non-integer code makes parse return null, as non-JSON text does.
            result.code = json.getInt("code");
            result.message = json.optString("message", null);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
