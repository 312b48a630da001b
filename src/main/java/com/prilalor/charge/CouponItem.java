/*
 * Maps one coupon object of the charge/info reply onto public fields. Every key is optional, and
 * parse never sets selected.
 */
package com.prilalor.charge;

import org.json.JSONObject;

/**
 * A coupon offered for an order: realAmount is what is left to pay with it, in fen.
 */
public class CouponItem {
    public String id;
    public int type;
    public String minAmount;
    public String name;
    public String title;
    public String desc;
    public boolean hasDeadline;
    /** In seconds. */
    public long deadline;
    public String number;
    public boolean expired;
    public boolean usable;
    public String realAmount;
    public boolean selected;

    public static CouponItem parse(JSONObject json) {
        CouponItem item = new CouponItem();
        item.id = json.optString("id", null);
        // optInt, optLong and optBoolean give 0 or false when a key is missing or its value cannot
        // be converted.
        item.type = json.optInt("type");
        item.minAmount = json.optString("minAmount", null);
        item.name = json.optString("name", null);
        item.title = json.optString("title", null);
        item.desc = json.optString("desc", null);
        // hasDeadline tells a missing deadline apart from a deadline of 0, since optLong gives 0
        // for both.
        item.hasDeadline = json.has("deadline");
        item.deadline = json.optLong("deadline");
        item.number = json.optString("number", null);
        item.expired = json.optBoolean("expired");
        item.usable = json.optBoolean("usable");
        item.realAmount = json.optString("realAmount", null);
        return item;
    }
}
