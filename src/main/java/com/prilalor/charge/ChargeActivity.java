/*
 * Runs one payment per activity. start() parks the order and the game's callback in static fields,
 * and onCreate copies them and wraps the callback so that every result also finishes the activity.
 * It then fetches the ChargeInfo behind a non-cancelable dialog and shows the list page. From
 * there the pages call back through ChargeCallback and ItemClickListener: a pay type pays, action
 * 102 opens the coupons, and a picked coupon returns to the list. current records the page on
 * screen so that back can leave a sub-page before it cancels the payment.
 */
package com.prilalor.charge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ld.sdk.LdService;
import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.common.util.DialogHelper;
import com.ld.sdk.common.util.ToastUitl;
import com.prilalor.charge.api.ItemClickListener;
import com.prilalor.charge.api.OrderService;
import com.prilalor.charge.api.PayCallback;
import com.prilalor.charge.callback.ChargeCallback;
import com.prilalor.charge.impl.ProductFetcher;
import com.prilalor.charge.impl.WeiXinPayImpl;
import com.prilalor.charge.model.ChargeOrder;
import com.prilalor.charge.model.ProductResponse;
import com.prilalor.charge.ui.BaseChargeView;
import com.prilalor.charge.ui.ChargeCouponsView;
import com.prilalor.charge.ui.ChargeListView;
import com.prilalor.charge.ui.ChargeScannerView;

/**
 * Pays a game's order: asks the server for the order's ChargeInfo, shows the pay types and
 * coupons, and pays by the chosen type. The result reaches the game's PayCallback, then the
 * activity ends.
 */
public class ChargeActivity extends Activity implements ChargeCallback, ItemClickListener {
    /**
     * Static because start() cannot reach the instance the system builds; onCreate reads them
     * once, so a second start before that onCreate replaces the pending order and callback.
     */
    private static ChargeOrder startOrder;
    private static PayCallback startCallback;

    private ChargeOrder order;
    private PayCallback payCallback;
    private ChargeInfo chargeInfo;
    private ChargeListView listView;
    private ChargeScannerView scannerView;
    /**
     * The page on screen; onBackPressed compares it with listView to choose between going back and
     * cancelling.
     */
    private BaseChargeView current;

    /** Starts the payment of order for a logged-in account; callback gets the result. */
    public static void start(Activity activity, ChargeOrder order, PayCallback callback) {
        startOrder = order;
        startCallback = callback;
        activity.startActivity(new Intent(activity, ChargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = startOrder;
        final PayCallback gameCallback = startCallback;
        // Each outcome reaches the game's callback and then ends the activity; a failure also
        // shows its message as a toast first.
        payCallback = new PayCallback() {
            @Override
            public void onSuccess() {
                gameCallback.onSuccess();
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUitl.ToastMessage(ChargeActivity.this, msg);
                gameCallback.onFailure(msg);
                finish();
            }
        };
        final Dialog dialog = DialogHelper.showProgress(this, "正在获取订单信息...", false);
        // LdService.session must already hold a logged-in account, since its uid is read here.
        OrderService.getInstance(this).getChargeInfo(LdService.session.uid, order, new ApiCallBack() {
            @Override
            public void onFinish(String str) {
                dialog.dismiss();
                chargeInfo = ChargeInfo.parse(str);
                // A refused code, a missing amount or payTypes, or bad JSON all parse to null, and
                // the payment fails at once.
                if (chargeInfo == null) {
                    payCallback.onFailure("获取订单信息失败");
                    return;
                }
                listView = new ChargeListView(ChargeActivity.this, chargeInfo, ChargeActivity.this, isLandscape());
                show(listView);
            }
        });
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void show(BaseChargeView view) {
        current = view;
        // setContentView swaps the whole page, so listView is kept in a field and shown again as
        // it was left.
        setContentView(view);
        setTitle(view.getTitle());
    }

    @Override
    public void onPayTypeClick(final int payType) {
        // Type 1 goes to WeiXinPayImpl instead of the server's pay call; when
        // ensurePluginInstalled returns false, nothing starts here.
        if (payType == 1) {
            if (WeiXinPayImpl.ensurePluginInstalled(this)) {
                new WeiXinPayImpl(this, order, payCallback).startPay();
            }
            return;
        }
        // selectedCouponsId stays null until a coupon is picked, so the pay request then carries
        // no coupon.
        OrderService.getInstance(this).pay(LdService.session.uid, order, payType, chargeInfo.selectedCouponsId, new ApiCallBack() {
            @Override
            public void onFinish(String str) {
                ProductResponse response = ProductResponse.parse(str);
                // Only the scan types 2 and 4, with an accepted reply, show the QR page; other
                // types and refused replies skip it.
                if ((payType == 2 || payType == 4) && response != null && response.code == 1) {
                    // The scanner page is built once and reset for each scan, so switching between
                    // types 2 and 4 reuses it.
                    if (scannerView == null) {
                        scannerView = new ChargeScannerView(ChargeActivity.this);
                    }
                    scannerView.resetView(payType, ChargeActivity.this);
                    scannerView.showScannerQRCode(response.qrCode, null);
                    show(scannerView);
                }
                // ProductFetcher is created for every reply, scan type or not, with the order id,
                // the reply as parsed (which can be null) and payCallback.
                new ProductFetcher(ChargeActivity.this, order.orderId, response, payCallback);
            }
        });
    }

    @Override
    public void onAction(int action) {
        // 107 (the scan code expired) needs nothing here: the scan page offers the refresh.
        if (action == 102) {
            // A new coupon page is built on each visit, from the same chargeInfo that the list
            // page uses.
            show(new ChargeCouponsView(this, chargeInfo, this, isLandscape()));
        }
    }

    @Override
    public void onItemClick(CouponItem item) {
        // A null item clears the pick, so the next pay request goes without a coupon.
        chargeInfo.selectedCouponsId = item == null ? null : item.id;
        listView.resetView(item);
        show(listView);
    }

    @Override
    public void onBackPressed() {
        // From the coupon or scan page, back returns to the list; from the list it fails the
        // payment as cancelled, which also finishes the activity.
        if (current != null && current != listView) {
            show(listView);
        } else {
            payCallback.onFailure("支付已取消");
        }
    }
}
