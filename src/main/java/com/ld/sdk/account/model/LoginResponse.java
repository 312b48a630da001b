/*
 * Maps a login or phone-verification reply into public fields, with null for each absent string.
 */
package com.ld.sdk.account.model;

import org.json.JSONObject;

/**
 * The server's reply to a login or a phone verification.
 */
public class LoginResponse {
    public int code;
    public String message;
    public String uid;
    public String token;
    public String sign;
    public String userName;
    /**
     * Not parsed from the reply; AccountLoginCallback fills it, together with userName, from the
     * credentials it sent.
     */
    public String password;
    /**
     * True whenever the key "phone" is present, even if its value is empty.
     */
    public boolean hasPhone;
    public String phone;
    public String extra;
    /** "2": the account must verify its phone before the login completes. */
    public String state;
    /** "1": the account must bind a phone before the login completes. */
    public String flag;
    public boolean normalLogin;

    /**
     * Null for a missing or malformed reply.
     */
    public static LoginResponse parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            LoginResponse response = new LoginResponse();
            // The one required field: without an integer code, the whole reply counts as
            // malformed.
            response.code = json.getInt("code");
            response.message = json.optString("message", null);
            response.uid = json.optString("uid", null);
            response.token = json.optString("token", null);
            response.sign = json.optString("sign", null);
            // AccountLoginCallback overwrites this with the name it sent.
            response.userName = json.optString("userName", null);
            response.hasPhone = json.has("phone");
            response.phone = json.optString("phone", null);
            response.extra = json.optString("extra", null);
            response.state = json.optString("state", null);
            response.flag = json.optString("flag", null);
            // A missing key reads as false.
            response.normalLogin = json.optBoolean("normalLogin");
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
