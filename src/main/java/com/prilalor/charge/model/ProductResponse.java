/*
 * Parses the charge/pay reply. ChargeActivity reads code and qrCode from it, and ProductFetcher
 * receives the whole object.
 */
package com.prilalor.charge.model;

import org.json.JSONObject;

/**
 * The server's reply to a pay request: code 1 is accepted, url is where the order is queried,
 * and qrCode is the code to scan for the scan types.
 */
public class ProductResponse {
    public int code;
    public String url;
    public String qrCode;
    public String message;

    /**
     * Null for a missing or malformed reply.
     */
    public static ProductResponse parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            ProductResponse response = new ProductResponse();
            // code is required, so a reply without it parses to null; url, qrCode and message fall
            // back to null.
            response.code = json.getInt("code");
            response.url = json.optString("url", null);
            response.qrCode = json.optString("qrCode", null);
            response.message = json.optString("message", null);
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
