/*
 * Ends a polled payment: when the result arrives, it closes the waiting dialog and then reports
 * either success or a failure message to the PayCallback.
 */
package com.prilalor.charge.impl;

import android.app.Dialog;

import com.prilalor.charge.api.PayCallback;

/**
 * Closes the dialog and reports the polled result to the game.
 */
class ProductQueryCallback implements QueryCallback {
    final ProductFetcher fetcher;
    final Dialog dialog;
    final PayCallback payCallback;

    ProductQueryCallback(ProductFetcher fetcher, Dialog dialog, PayCallback payCallback) {
        this.fetcher = fetcher;
        this.dialog = dialog;
        this.payCallback = payCallback;
    }

    @Override
    public void onQueryResult(boolean paid) {
        // Dismissed first, because ChargeActivity's callback finishes the activity that owns the
        // dialog.
        dialog.dismiss();
        if (paid) {
            payCallback.onSuccess();
        } else {
            payCallback.onFailure("支付失败，订单未支付");
        }
    }
}
