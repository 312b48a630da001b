/*
 * Package-private; ProductQueryCallback implements it to end the payment.
 */
package com.prilalor.charge.impl;

/**
 * Told whether the polled order was paid.
 */
interface QueryCallback {
    void onQueryResult(boolean paid);
}
