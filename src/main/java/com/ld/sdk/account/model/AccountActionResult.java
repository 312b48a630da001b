/*
 * Turns the reply to a code request into a code and a message, and maps any parse failure to code
 * 0.
 */
package com.ld.sdk.account.model;

import org.json.JSONObject;

/**
 * The server's reply to an SMS-code request: code 1 is sent.
 */
public class AccountActionResult {
    public int code;
    public String message;

    /**
     * Never null: a missing or malformed reply gives a failure with a message. action is the
     * code's purpose (register, bind, verify, find).
     */
    public static AccountActionResult parse(String json, String action) {
        AccountActionResult result = new AccountActionResult();
        try {
            JSONObject reply = new JSONObject(json);
            // A reply without an integer code throws here and takes the failure path, as does a
            // null or non-JSON reply.
            result.code = reply.getInt("code");
            result.message = reply.optString("message", null);
        } catch (Exception e) {
            result.code = 0;
            result.message = "网络错误！";
        }
        return result;
    }
}
