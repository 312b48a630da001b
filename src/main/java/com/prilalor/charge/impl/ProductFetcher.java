/*
 * Starts polling for an order's product once the server has returned a query URL, or reports at
 * once why it can't. On success it shows a non-cancelable progress dialog and passes it, with the
 * callback, to a ProductQueryCallback that the QueryScheduler calls when polling ends.
 */
package com.prilalor.charge.impl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.ld.sdk.common.util.DialogHelper;
import com.prilalor.charge.api.PayCallback;
import com.prilalor.charge.model.ProductResponse;

public class ProductFetcher {

    public ProductFetcher(Activity activity, String orderId, ProductResponse productResponse, PayCallback payCallback) {
        // With a null callback nothing is started or reported.
        if (payCallback == null) {
            // no callback to report the error to
        } else if (productResponse == null) {
            payCallback.onFailure("网络连接失败，请检查网络设置");
        } else if (productResponse.code == 1 && productResponse.url != null && !productResponse.url.equals("")) {//成功
            Dialog dialog = DialogHelper.showProgress(activity, "正在获取商品...", false);
            QueryScheduler scheduler = new QueryScheduler(this);
            scheduler.configure(activity, new Handler(), productResponse.url, orderId,
                    new ProductQueryCallback(this, dialog, payCallback));
            scheduler.scheduleQuery();
        } else {
            payCallback.onFailure(productResponse.message);
        }

    }

}
