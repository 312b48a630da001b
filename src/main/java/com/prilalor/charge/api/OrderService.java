/*
 * Wraps AccountRequest with the charge endpoints as a process-wide singleton, turning an order
 * into posted key-value pairs. getChargeInfo and pay answer through a callback, while queryOrder
 * blocks the calling thread.
 */
package com.prilalor.charge.api;

import android.content.Context;

import com.ld.sdk.account.api.AccountRequest;
import com.ld.sdk.account.api.ApiCallBack;
import com.prilalor.charge.model.ChargeOrder;

/**
 * The SDK server's order calls.
 */
public class OrderService {
    private static OrderService instance;
    private final AccountRequest request;

    private OrderService(Context context) {
        request = AccountRequest.getInstance(context);
    }

    /**
     * synchronized keeps two first calls from building two instances; contexts passed in later
     * calls are not used.
     */
    public static synchronized OrderService getInstance(Context context) {
        if (instance == null) {
            instance = new OrderService(context);
        }
        return instance;
    }

    /**
     * Blocking: the order's state from url, or null on failure.
     */
    public String queryOrder(String url, String orderId) {
        return AccountRequest.postNow(url, "orderId", orderId);
    }

    /** The order's ChargeInfo for the account; the reply reaches callBack on the UI thread. */
    public void getChargeInfo(String uid, ChargeOrder order, ApiCallBack callBack) {
        // money goes as the fen count in text, for example "1999" for 19.99 元.
        request.post("charge/info", callBack, "uid", uid, "orderId", order.orderId,
                "money", String.valueOf(order.money), "desc", order.desc);
    }

    /** A pay request of payType for the order, with the coupon when one is chosen. */
    public void pay(String uid, ChargeOrder order, int payType, String couponId, ApiCallBack callBack) {
        // couponId is null when no coupon is picked.
        request.post("charge/pay", callBack, "uid", uid, "orderId", order.orderId,
                "payType", String.valueOf(payType), "couponId", couponId);
    }
}
