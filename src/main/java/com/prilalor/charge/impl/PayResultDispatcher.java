/*
 * Maps a payment result code onto PayCallback and then unregisters the receiver, so a single
 * broadcast ends the payment.
 */
package com.prilalor.charge.impl;

import android.app.Activity;

class PayResultDispatcher implements PayResultListener {
    final WeiXinPayImpl impl;
    final Activity activity;

    PayResultDispatcher(WeiXinPayImpl impl, Activity activity) {
        this.impl = impl;
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String msg) {
        switch (code) {
            case -3:
                impl.payCallback.onFailure(msg);
                break;
            // AppReceiver also passes -1 when the broadcast has no code extra; codes other than
            // -3, -1 and 0 reach no callback.
            case -1:
                impl.payCallback.onFailure("请使用正式版APK，微信签名错误！");
                break;
            case 0:
                impl.payCallback.onSuccess();
                break;
        }
        impl.receiver.unregister(activity);
    }
}
