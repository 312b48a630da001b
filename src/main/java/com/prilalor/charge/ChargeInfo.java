/*
 * Parses the server's charge/info reply into one object. The top-level code must be 1, and the
 * data object supplies the price, the pay types and, under payInfo, the order id, the coin balance
 * and the coupons. ChargeActivity keeps the parsed object and writes selectedCouponsId into it
 * when a coupon is picked.
 */
package com.prilalor.charge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server tells of an order before it is paid: its price in fen, the pay types offered,
 * and the account's balance and coupons.
 */
public class ChargeInfo {
    public String productName;
    public String amount;
    /** "1" turns coupons off. */
    public String disableCoupons;
    /** Integer pay types: 1 微信, 2 微信扫码, 3 支付宝, 4 支付宝扫码, 5 星币. */
    public ArrayList payTypeList = new ArrayList();
    public PayInfo payInfo;
    /**
     * Not part of the reply: it stays null until ChargeActivity sets it from a picked coupon, and
     * is then sent with the pay request.
     */
    public String selectedCouponsId;

    public static class PayInfo {
        public String orderId;
        public String coinBalance;
        public List<CouponItem> couponsList = new ArrayList<CouponItem>();
    }

    /**
     * Null for a missing, refused or malformed reply.
     */
    public static ChargeInfo parse(String str) {
        try {
            JSONObject reply = new JSONObject(str);
            // A reply without a code also lands in the catch, because getInt throws when the key
            // is missing.
            if (reply.getInt("code") != 1) {
                return null;
            }
            JSONObject data = reply.getJSONObject("data");
            ChargeInfo info = new ChargeInfo();
            info.productName = data.optString("productName", null);
            // amount and payTypes are required: getString and getJSONArray throw when they are
            // absent, so the whole parse gives null. The other fields fall back to null.
            info.amount = data.getString("amount");
            info.disableCoupons = data.optString("disableCoupons", null);
            JSONArray types = data.getJSONArray("payTypes");
            for (int i = 0; i < types.length(); i++) {
                info.payTypeList.add(Integer.valueOf(types.getInt(i)));
            }
            info.payInfo = new PayInfo();
            info.payInfo.orderId = data.optString("orderId", null);
            info.payInfo.coinBalance = data.optString("coinBalance", null);
            JSONArray coupons = data.optJSONArray("coupons");
            // The coupons array is optional; without it couponsList stays empty rather than null.
            for (int i = 0; coupons != null && i < coupons.length(); i++) {
                info.payInfo.couponsList.add(CouponItem.parse(coupons.getJSONObject(i)));
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
