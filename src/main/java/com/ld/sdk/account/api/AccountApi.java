/*
 * Holds, in one process-wide instance, the account-center data parsed from the server's account
 * reply. load replaces all four fields together, and the getters hand out the lists themselves.
 * Pages therefore read whatever the last load left, which is null after a failed one.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.data.model.AccountInfo;
import com.ld.sdk.account.data.model.Coupon;
import com.ld.sdk.account.data.model.GiftBag;
import com.ld.sdk.account.model.order.OrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the account center loaded from the server for the logged-in account.
 */
public class AccountApi {
    private static final AccountApi instance = new AccountApi();
    private AccountInfo accountInfo;
    private List<Coupon> couponList;
    private List<GiftBag> giftBagList;
    private List<OrderInfo> orderList;

    public static AccountApi getInstance() {
        return instance;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public List<GiftBag> getGiftBagList() {
        return giftBagList;
    }

    public List<OrderInfo> getOrderList() {
        return orderList;
    }

    /**
     * Takes the server's account-data reply; false, with no data held, when the reply is
     * missing, refused or not JSON.
     */
    public boolean load(String json) {
        // Cleared first so that a failed load leaves no data from an earlier account.
        accountInfo = null;
        couponList = null;
        giftBagList = null;
        orderList = null;
        try {
            JSONObject reply = new JSONObject(json);
            // A missing code reads as 0, so only an explicit 1 counts as success.
            if (reply.optInt("code") != 1) {
                return false;
            }
            // A missing "data" object throws and the load fails, while a missing list below just
            // gives an empty list.
            JSONObject data = reply.getJSONObject("data");
            AccountInfo info = new AccountInfo();
            info.vipLevel = data.optString("vipLevel", null);
            List<Coupon> coupons = new ArrayList<Coupon>();
            JSONArray array = data.optJSONArray("coupons");
            for (int i = 0; array != null && i < array.length(); i++) {
                // A single element that is not a JSON object throws and fails the whole load.
                coupons.add(Coupon.parse(array.getJSONObject(i)));
            }
            List<GiftBag> giftBags = new ArrayList<GiftBag>();
            array = data.optJSONArray("giftBags");
            for (int i = 0; array != null && i < array.length(); i++) {
                giftBags.add(GiftBag.parse(array.getJSONObject(i)));
            }
            List<OrderInfo> orders = new ArrayList<OrderInfo>();
            array = data.optJSONArray("orders");
            for (int i = 0; array != null && i < array.length(); i++) {
                orders.add(OrderInfo.parse(array.getJSONObject(i)));
            }
            // Assigned only after every list has parsed, so the four fields are either all set or
            // all null.
            accountInfo = info;
            couponList = coupons;
            giftBagList = giftBags;
            orderList = orders;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
