/*
 * Parses one gift bag object from the account reply; parse never sets icon.
 */
package com.ld.sdk.account.data.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * A gift bag of the account; icon is loaded from iconUrl by the gift bag page.
 */
public class GiftBag {
    public String name;
    public String code;
    public String iconUrl;
    public Bitmap icon;

    public static GiftBag parse(JSONObject json) {
        GiftBag giftBag = new GiftBag();
        giftBag.name = json.optString("name", null);
        // The code is what GiftBagCopyListener copies to the clipboard; it is null when absent.
        giftBag.code = json.optString("code", null);
        giftBag.iconUrl = json.optString("iconUrl", null);
        return giftBag;
    }
}
