/*
 * Tests the game payment flow of ChargeActivity against SdkServer. A throwaway game Activity calls
 * ChargeActivity.start with an order of 1999 cents (shown as 19.99) and a PayCallback. The test
 * takes the intent that call started and builds the payment activity from it. The callback writes
 * "success" or the failure message into results. The tests cover the page contents, coupon choice
 * and discount amounts, scan-code pages with their QR code and expiry, order polling, installing
 * and calling the plugin package, and errors from the pay request. player1 is logged in before
 * each test, and every call to start() uses a new order id.
 */
package com.prilalor.charge;

import static com.ld.sdk.TestSupport.logIn;
import static com.ld.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ld.sdk.R;
import com.ld.sdk.TestSupport;
import com.prilalor.charge.api.PayCallback;
import com.prilalor.charge.model.ChargeOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    /**
     * Package name the payment activity looks for before starting a pay type 1 payment.
     */
    private static final String PLUGIN = "com.prilalor.charge.plugin";
    private SdkServer server;
    private String uid;
    private Activity activity;
    private final List<String> results = new ArrayList<String>();
    /**
     * Counts the orders started in one test, so ids run O1, O2 and so on.
     */
    private int orders;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(SdkServer.DEFAULT_PORT);
        // The returned uid is the key for this account's coins and coupons on the server.
        uid = server.addAccount("player1", "abc123", "13800000001");
        logIn("player1", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the payment of a 19.99 order as a game does, and waits for the payment page. */
    private void start() {
        ChargeOrder order = new ChargeOrder();
        order.orderId = "O" + (++orders);
        order.money = 1999;
        order.desc = "月卡";
        order.serverId = "s1";
        order.roleId = "r1";
        order.roleLevel = "10";
        order.rate = "10";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ChargeActivity.start(game, order, new PayCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure(String msg) {
                results.add(msg);
            }
        });
        // ChargeActivity.start only asks the game activity to start an intent; Robolectric records
        // that request, and the test builds the activity from it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        activity = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        // The pay-type list appears only after the page's server reply has been handled.
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return TestSupport.list(activity, R.id.recyclerView);
    }

    private View payRow(int payType) {
        // Pay types are numbered from 1 and sit in list rows 0 to 4 in order.
        return list().getChildAt(payType - 1);
    }

    /** Chooses the pay type and waits for the server's reply to the pay request. */
    private void pay(int payType) {
        payRow(payType).performClick();
        // A scan or polling page shows a dialog, while a failed pay request goes straight to the
        // callback, so either one ends the wait.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() || !results.isEmpty());
    }

    /** Lets the polling of the order run for the given time. */
    private void poll(int seconds) {
        // Each step moves the main looper clock by one second, sleeps 30 ms for worker threads,
        // then runs what they posted. The loop stops early once the callback has fired.
        for (int i = 0; i < seconds && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The coupon whose last argument is true is the one later left out of the count of usable
     * coupons.
     */
    private void addCoupons() {
        server.addCoupon(uid, "1", 2, 2, 10, "满10减2", null, false);
        server.addCoupon(uid, "2", 1, 8, 0, "八折券", 1800000000L, false);
        server.addCoupon(uid, "3", 2, 10, 10, "过期券", null, true);
    }

    @Test
    public void paymentPageShowsOrderPayTypesAndTheCheapestCoupon() {
        server.setCoins(uid, 100);
        addCoupons();
        start();
        assertEquals("游戏支付", activity.getTitle().toString());
        assertEquals("O1", text(R.id.orderView));
        assertEquals("月卡", text(R.id.productNameView));
        assertEquals("￥19.99", text(R.id.amountView));
        String[] names = {"微信支付", "微信扫码支付", "支付宝支付", "支付宝扫码支付", "星辰支付"};
        int[] icons = {R.drawable.ld_pay_wx_app, R.drawable.ld_pay_wx_scan, R.drawable.ld_pay_alipay_app, R.drawable.ld_pay_alipay_scan, R.drawable.ld_pay_ld_cion};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) payRow(i + 1).findViewById(R.id.payNameView)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) payRow(i + 1).findViewById(R.id.payIconView)).getDrawable()).getCreatedFromResId());
        }
        // With 100 coins the last row shows a shortfall and cannot be clicked.
        assertEquals("（余额:100星币，余额不足，请到福利中心充值。）", ((TextView) payRow(5).findViewById(R.id.payDesView)).getText().toString());
        assertFalse(payRow(5).isClickable());
        // The 8折 coupon is preselected because it gives the lower price: 19.99 × 0.8 = 15.992,
        // shown as 15.99 with 4.00 off, against 2.00 off for the other one.
        assertEquals("8折券", text(R.id.couponsView));
        assertEquals("15.99", text(R.id.realAmountView));
        assertEquals("优惠：4.00", text(R.id.diffAmountView));

        // Once the server disables coupons, a fresh page has none to offer, keeps the full price
        // and cannot open the picker.
        server.setCouponsDisabled(true);
        start();
        assertEquals("无优惠券可用", text(R.id.couponsView));
        assertEquals("19.99", text(R.id.realAmountView));
        assertFalse(activity.findViewById(R.id.couponsClickView).isClickable());
    }

    @Test
    public void couponPickerSelectsAndClears() {
        addCoupons();
        start();
        activity.findViewById(R.id.couponsClickView).performClick();
        assertEquals("优惠券", activity.getTitle().toString());
        RecyclerView coupons = list();
        // The second row, the coupon that was preselected, is the only one marked as selected.
        int[] marks = {R.drawable.ld_coupon_unselect, R.drawable.ld_coupon_select, R.drawable.ld_coupon_unselect};
        for (int i = 0; i < 3; i++) {
            ImageView select = (ImageView) coupons.getChildAt(i).findViewById(R.id.selectView);
            assertEquals(View.VISIBLE, select.getVisibility());
            assertEquals(marks[i], shadowOf(select.getDrawable()).getCreatedFromResId());
        }
        // Picking a row closes the picker and applies that coupon: 19.99 − 2.00 = 17.99.
        coupons.getChildAt(0).performClick();
        assertEquals("游戏支付", activity.getTitle().toString());
        assertEquals("满10减2", text(R.id.couponsView));
        assertEquals("17.99", text(R.id.realAmountView));
        assertEquals("优惠：2.00", text(R.id.diffAmountView));

        activity.findViewById(R.id.couponsClickView).performClick();
        // Clicking the coupon that is already selected clears it. The page then shows the number
        // of usable coupons and the full price, with no saving text.
        list().getChildAt(0).performClick();
        assertEquals("2张优惠券可用", text(R.id.couponsView));
        assertEquals("19.99", text(R.id.realAmountView));
        assertEquals("", text(R.id.diffAmountView));
    }

    @Test
    public void scanToPayShowsTheCodeAndReportsThePayment() throws Exception {
        start();
        pay(2);
        assertEquals("微信扫码支付", activity.getTitle().toString());
        assertEquals("打开微信扫一扫付款", text(R.id.actionDesView));
        assertEquals("本次支付将于120", text(R.id.timeOutView));
        assertEquals("秒后关闭", text(R.id.refreshView));
        // The 240 by 240 code bitmap is read into ARGB pixels and decoded with ZXing to recover
        // the URL it encodes.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        int[] pixels = new int[240 * 240];
        code.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)))).getText();
        // The code points at the server's pay URL for order O1, carrying the pay type and the
        // amount in cents.
        assertEquals(TestSupport.SERVER + "/pay/O1?type=2&amount=1999", url);

        server.markPaid("O1");
        poll(10);
        assertEquals("[success]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expiredScanCodeRefreshes() {
        start();
        pay(4);
        assertEquals("支付宝扫码支付", activity.getTitle().toString());
        assertEquals("打开支付宝扫一扫付款", text(R.id.actionDesView));
        // Running 125 seconds, past the 120-second countdown, turns the timer text into an expiry
        // notice with a clickable refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertEquals("支付码过期，", text(R.id.timeOutView));
        assertEquals("点击刷新", text(R.id.refreshView));
        assertTrue(activity.findViewById(R.id.refreshView).isClickable());
        // Clears the dialog history, so the wait below only notices the dialog opened by the
        // refresh.
        ShadowDialog.reset();
        activity.findViewById(R.id.refreshView).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("本次支付将于120", text(R.id.timeOutView));
    }

    @Test
    public void appPayTypesPollTheOrder() {
        start();
        pay(3);
        // The order is never marked paid, so within 40 simulated seconds polling gives up, reports
        // failure and closes the page.
        poll(40);
        assertEquals("[支付失败，订单未支付]", results.toString());
        assertTrue(activity.isFinishing());

        results.clear();
        // With 199 coins the coin row accepts the second order, O2, which succeeds once the server
        // marks it paid.
        server.setCoins(uid, 199);
        start();
        pay(5);
        server.markPaid("O2");
        poll(10);
        assertEquals("[success]", results.toString());
    }

    @Test
    public void pluginIsInstalledFirstThenPays() {
        start();
        // With no plugin installed, pay type 1 opens the APK installer and starts nothing else.
        payRow(1).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PackageInfo plugin = new PackageInfo();
        plugin.packageName = PLUGIN;
        plugin.versionCode = 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        // A plugin with versionCode 0 still sends the user to the installer.
        payRow(1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        plugin.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        String[] messages = {"success", "请使用正式版APK，微信签名错误！", "余额不足"};
        // Broadcast results: code 0 leads to "success", -1 to a fixed message whatever msg says,
        // and -3 passes msg through to the callback.
        int[] codes = {0, -1, -3};
        for (int i = 0; i < 3; i++) {
            payRow(1).performClick();
            // The plugin's proxy activity receives the order fields as string extras, with the
            // money in cents.
            Intent payIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PLUGIN + ".ChargeProxyActivity", payIntent.getComponent().getClassName());
            assertEquals("O1", payIntent.getStringExtra("orderId"));
            assertEquals("1999", payIntent.getStringExtra("money"));
            assertEquals("r1", payIntent.getStringExtra("roleId"));
            activity.sendBroadcast(new Intent("com.wx.charge.result").putExtra("code", codes[i]).putExtra("msg", "余额不足"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(messages[i], results.get(i));
            // The result receiver is removed after each broadcast, so every payment attempt
            // registers a fresh one.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        }
    }

    @Test
    public void payRequestErrorsReachThePayCallback() {
        addCoupons();
        start();
        // Disabling coupons after the page has loaded with one chosen makes the pay request fail
        // with the server's message.
        server.setCouponsDisabled(true);
        pay(3);
        assertEquals("[优惠券不可用]", results.toString());

        results.clear();
        server.setCouponsDisabled(false);
        start();
        // Stopping the server after the page has loaded makes the pay request fail with a network
        // message and closes the page.
        server.stop();
        pay(3);
        assertEquals("[网络连接失败，请检查网络设置]", results.toString());
        assertTrue(activity.isFinishing());
    }
}
