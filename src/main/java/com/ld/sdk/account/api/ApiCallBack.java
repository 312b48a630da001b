/*
 * The single-method callback that AccountRequest.post calls with each reply.
 */
package com.ld.sdk.account.api;

/**
 * Gets the server's reply body, or null when the request failed, on the UI thread.
 */
public interface ApiCallBack {
    void onFinish(String str);
}
