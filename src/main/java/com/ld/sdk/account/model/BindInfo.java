/*
 * Parses the register reply and carries forward the user name and password for the login that
 * follows; AccountLoginCallback copies both into the login response.
 */
package com.ld.sdk.account.model;

import org.json.JSONObject;

/**
 * The server's reply to a register, with the credentials that the login after it uses.
 */
public class BindInfo {
    public int code;
    public String message;
    public String userName;
    public String password;

    /**
     * Null for a missing or malformed reply. The user name is the one the server gives, else the
     * phone; the password is the one typed.
     */
    public static BindInfo parseRegister(String json, String phone, String password) {
        try {
            JSONObject reply = new JSONObject(json);
            BindInfo info = new BindInfo();
            // A reply without an integer code counts as malformed and gives null.
            info.code = reply.getInt("code");
            info.message = reply.optString("message", null);
            info.userName = reply.optString("userName", phone);
            // Never read from the reply.
            info.password = password;
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
