/*
 * Reads only the status of an order query reply. A missing status or bad JSON gives null rather
 * than an unpaid status.
 */
package com.prilalor.charge.model;

import org.json.JSONObject;

/**
 * The server's reply to an order query: status 0 unpaid, 1 paid, 2 delivered.
 */
public class QueryResponse {
    public int status;

    /**
     * Null for a malformed reply.
     */
    public static QueryResponse parse(String str) {
        try {
            QueryResponse response = new QueryResponse();
            response.status = new JSONObject(str).getInt("status");
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
