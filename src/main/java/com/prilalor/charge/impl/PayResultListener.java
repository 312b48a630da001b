/*
 * Callback through which AppReceiver hands on a broadcast result code and message.
 */
package com.prilalor.charge.impl;

public interface PayResultListener {
    void onResult(int code, String msg);
}
