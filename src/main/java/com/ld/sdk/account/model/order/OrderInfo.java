/*
 * Parses one order from the account reply and keeps every field as the server's string.
 */
package com.ld.sdk.account.model.order;

import org.json.JSONObject;

/**
 * One order of the account; amount is in fen.
 */
public class OrderInfo {
    public String name;
    public String number;
    public String time;
    public String amount;

    public static OrderInfo parse(JSONObject json) {
        OrderInfo order = new OrderInfo();
        order.name = json.optString("name", null);
        order.number = json.optString("number", null);
        order.time = json.optString("time", null);
        // Not converted to a number here; it is null when absent.
        order.amount = json.optString("amount", null);
        return order;
    }
}
