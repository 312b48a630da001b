/*
 * Implemented by ChargeActivity, which keeps the pick as the coupon to pay with.
 */
package com.prilalor.charge.api;

import com.prilalor.charge.CouponItem;

/**
 * Gets the coupon picked in the coupon list, or null when the pick was cleared.
 */
public interface ItemClickListener {
    void onItemClick(CouponItem item);
}
