/*
 * Launches a payment through a separate plugin app and listens for its answer by broadcast. The
 * constructor registers an AppReceiver at once. The PayResultDispatcher it wraps forwards the
 * result to PayCallback and unregisters the receiver, so one instance serves one payment.
 * ensurePluginInstalled should gate startPay: it installs or updates the plugin from the bundled
 * asset and returns false whenever it had to.
 */
package com.prilalor.charge.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ld.sdk.common.util.Utils;
import com.prilalor.charge.PayRequest;
import com.prilalor.charge.PayRequestParams;
import com.prilalor.charge.api.PayCallback;
import com.prilalor.charge.model.ChargeOrder;

public class WeiXinPayImpl {

    private Activity activity;
    AppReceiver receiver;
    final PayCallback payCallback;
    private ChargeOrder chargeOrder;

    public WeiXinPayImpl(Activity activity, ChargeOrder chargeOrder, PayCallback payCallback) {
        receiver = new AppReceiver(activity, new PayResultDispatcher(this, activity));
        this.activity = activity;
        this.payCallback = payCallback;
        this.chargeOrder = chargeOrder;
    }

    public static boolean ensurePluginInstalled(Activity activity) {
        boolean isSuccess = true;
        // Returns true only when the package is present and AppCode reports at least 1; both other
        // paths start an install and return false.
        if (Utils.isPackageInstalled(activity, "com.prilalor.charge.plugin")) {
            if (1 > Utils.AppCode(activity, "com.prilalor.charge.plugin")) {//vc有变化更新插件APK
                Utils.installPackageByAssertFile(activity, "prilalor_charge.apk");
                isSuccess = false;
            }
        } else {
            Utils.installPackageByAssertFile(activity, "prilalor_charge.apk");
            isSuccess = false;
        }

        return isSuccess;
    }

    public boolean startPay() {
        boolean success = true;

        try {
            PayRequest pr = new PayRequest();
            pr.body = "wxAppPayment";
            pr.params = new PayRequestParams();
            pr.params.serverId = chargeOrder.serverId;
            pr.params.roleId = chargeOrder.roleId;
            pr.params.roleLevel = chargeOrder.roleLevel;
            pr.params.rate = chargeOrder.rate;
            pr.params.orderId = chargeOrder.orderId;
            pr.params.desc = chargeOrder.desc;
            pr.params.money = String.valueOf(chargeOrder.money);

            // The request travels as an explicit Intent aimed at the plugin's proxy activity.
            Intent intent = PayRequest.toIntent(pr);
            ComponentName cn = new ComponentName("com.prilalor.charge.plugin", "com.prilalor.charge.plugin.ChargeProxyActivity");
            intent.setComponent(cn);
            // A true result only means the activity was started; the outcome arrives later through
            // the com.wx.charge.result broadcast.
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Listens for the com.wx.charge.result action; it registers itself on construction, and
     * callers must unregister it with the same context.
     */
    public static class AppReceiver extends BroadcastReceiver {
        private PayResultListener listener;

        public AppReceiver(Context context, PayResultListener listener) {
            this.listener = listener;
            register(context);
        }

        private void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.wx.charge.result");
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.wx.charge.result".equals(action)) {
                // A missing code extra defaults to -1, which PayResultDispatcher reports as a
                // signature error.
                int code = intent.getIntExtra("code", -1);
                String msg = intent.getStringExtra("msg");
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        }
    }

}
