/*
 * Implemented by ChargeActivity for its pages; it ignores any action other than 102.
 */
package com.prilalor.charge.callback;

/**
 * Clicks of the payment pages: a pay type (1-5) or an action (102 coupons, 107 scan code expired).
 */
public interface ChargeCallback {
    void onPayTypeClick(int payType);

    void onAction(int action);
}
