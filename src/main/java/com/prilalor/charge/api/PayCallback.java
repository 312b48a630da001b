/*
 * ChargeActivity wraps this, so each call also finishes the payment activity.
 */
package com.prilalor.charge.api;

/**
 * The game's listener of the pay result.
 */
public interface PayCallback {
    void onSuccess();

    void onFailure(String msg);
}
