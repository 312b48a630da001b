/*
 * Parses one coupon object from the account reply into public fields.
 */
package com.ld.sdk.account.data.model;

import org.json.JSONObject;

/**
 * A coupon of the account: type 1 is a discount, any other an amount off from threshold 元.
 */
public class Coupon {
    public int type;
    public String threshold;
    public String name;
    public String desc;
    public boolean hasExpireTime;
    /** In seconds. */
    public long expireTime;
    public String number;
    public boolean expired;

    public static Coupon parse(JSONObject json) {
        Coupon coupon = new Coupon();
        coupon.type = json.optInt("type");
        // The minimum amount is kept as the server's string, and is null when absent.
        coupon.threshold = json.optString("minAmount", null);
        coupon.name = json.optString("name", null);
        coupon.desc = json.optString("desc", null);
        // Tells a zero deadline apart from no deadline, since optLong gives 0 for a missing key.
        coupon.hasExpireTime = json.has("deadline");
        coupon.expireTime = json.optLong("deadline");
        coupon.number = json.optString("number", null);
        // A missing key reads as false.
        coupon.expired = json.optBoolean("expired");
        return coupon;
    }
}
