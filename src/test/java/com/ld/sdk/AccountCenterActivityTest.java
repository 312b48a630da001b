/*
 * Robolectric tests of the account center. Each test runs against a local SdkServer that is seeded
 * with accounts, coupons, gift bags and orders, and that is stopped after the test. A test logs in
 * through TestSupport, builds AccountCenterActivity and waits for the name view. It then clicks
 * the page's entries and checks titles, list rows, visibility, tags and drawables. Calls of
 * LdService.loginListener are collected in results, so a test can prove that no login result went
 * out.
 */
package com.ld.sdk;

import static com.ld.sdk.TestSupport.logIn;
import static com.ld.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountApi;
import com.ld.sdk.account.api.AccountRequest;
import com.ld.sdk.account.data.model.AccountInfo;
import com.ld.sdk.account.model.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterActivityTest {
    private SdkServer server;
    private Activity activity;
    private String uid;
    /**
     * Each call of the login listener appends "code uid" here.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // A new server for every test means no account or order carries over; tearDown stops it so
        // the next test can bind the same port.
        server = new SdkServer(SdkServer.DEFAULT_PORT);
        // The server's id for player1, used to seed that account's VIP level, coupons, gift bags
        // and orders.
        uid = server.addAccount("player1", "abc123", "13800000001");
        LdService.loginListener = (code, id, sign, token, msg) -> results.add(code + " " + id);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        logIn("player1", "abc123");
        activity = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        // The name view appears only after the account has loaded, so nothing on the page is read
        // before then.
        waitFor(() -> activity.findViewById(R.id.usernameTextView) != null);
    }

    private void open(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as the page change, before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return TestSupport.list(activity, R.id.recyclerView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void accountHomeShowsNameVipAndPhone() {
        // VIP level 3 is expected to show the ld_vip3 drawable below.
        server.setVipLevel(uid, 3);
        start();
        assertEquals("示例账号", activity.getTitle().toString());
        assertEquals("player1", text(activity.getWindow().getDecorView(), R.id.usernameTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vipImageView).getVisibility());
        assertEquals(R.drawable.ld_vip3, shadowOf(((ImageView) activity.findViewById(R.id.vipImageView)).getDrawable()).getCreatedFromResId());
        assertEquals("更改手机", text(activity.getWindow().getDecorView(), R.id.bindTitleView));
        assertEquals("13800000001", text(activity.getWindow().getDecorView(), R.id.bindNumberView));
        // The tag is 3000 with a phone bound and 2000 without, as the two halves of this test
        // check.
        assertEquals(3000, activity.findViewById(R.id.bindPhoneView).getTag());

        // A second account with no phone shows the other state: no VIP badge and a bind title
        // instead of a change title.
        server.addAccount("player2", "abc123", null);
        logIn("player2", "abc123");
        activity = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.usernameTextView) != null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.vipImageView).getVisibility());
        assertEquals("绑定手机", text(activity.getWindow().getDecorView(), R.id.bindTitleView));
        assertEquals(2000, activity.findViewById(R.id.bindPhoneView).getTag());
        // The VIP level changes on the server and AccountApi reloads the account directly, so the
        // open page does not yet show it.
        server.setVipLevel(server.uidOf("player2"), 2);
        AccountApi.getInstance().load(AccountRequest.postNow(TestSupport.SERVER + "/account", "uid", LdService.session.uid, "token", LdService.session.token));
        open(R.id.bindPhoneView);
        // A return from the bind screen, even with RESULT_CANCELED, redraws the page from the
        // reloaded account, so the badge turns visible.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vipImageView).getVisibility());
        // The quit entry finishes the account center.
        open(R.id.quitAccountPageView);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void couponsShowTypeTermsAndExpiry() {
        // The deadline here is in seconds; the page formats it as milliseconds, hence the three
        // extra zeros in the expected text.
        server.addCoupon(uid, "1", 1, 8, 0, "八折券", 1800000000L, false);
        server.addCoupon(uid, "2", 2, 10, 50, "满减券", null, true);
        start();
        open(R.id.couponsView);
        assertEquals("优惠券", activity.getTitle().toString());
        RecyclerView list = list();
        // The land qualifier gives the coupon grid two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View discount = list.getChildAt(0);
        assertEquals("折", text(discount, R.id.typeView));
        assertEquals("无门槛", text(discount, R.id.conditionView));
        assertEquals("八折券", text(discount, R.id.nameView));
        assertEquals("有效期至：" + AccountInfo.formatTime("1800000000000"), text(discount, R.id.deadlineView));
        assertEquals("券编号:C1", text(discount, R.id.numberView));
        assertEquals(View.INVISIBLE, discount.findViewById(R.id.expireIconView).getVisibility());
        // Landscape rows use the _land backgrounds, normal or expire according to the coupon's
        // expired flag.
        assertEquals(R.drawable.ld_coupon_normal_land, shadowOf(discount.findViewById(R.id.backgroundView).getBackground()).getCreatedFromResId());
        View expired = list.getChildAt(1);
        assertEquals("元", text(expired, R.id.typeView));
        assertEquals("满50元可用", text(expired, R.id.conditionView));
        // A coupon without a deadline reads as permanently valid.
        assertEquals("有效期至：永久有效", text(expired, R.id.deadlineView));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.expireIconView).getVisibility());
        assertEquals(R.drawable.ld_coupon_expire_land, shadowOf(expired.findViewById(R.id.backgroundView).getBackground()).getCreatedFromResId());
        // Back from the coupon page returns to the home page instead of finishing the activity.
        activity.onBackPressed();
        assertEquals("示例账号", activity.getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void giftBagsLoadIconsOnceAndCopyCodes() throws Exception {
        // Three gift bags: one with no icon URL, one whose icon the server does not have, and one
        // pointing at a socket that listens but never replies.
        server.addGiftBag(uid, "新手礼包", "G100", null);
        server.addGiftBag(uid, "坏图礼包", "G200", TestSupport.SERVER + "/icon/none.png");
        ServerSocket silent = new ServerSocket(0);
        server.addGiftBag(uid, "无应答礼包", "G300", "http://127.0.0.1:" + silent.getLocalPort() + "/icon.png");
        start();
        activity.findViewById(R.id.giftBagView).performClick();
        // The loading dialog shows while the gift bags are fetched, and the test waits for it to
        // close.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        try {
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The silent socket is closed even when the wait fails, which frees its port.
            silent.close();
        }
        RecyclerView list = list();
        View row = list.getChildAt(0);
        assertEquals("新手礼包", text(row, R.id.nameView));
        assertEquals("券编号:G100", text(row, R.id.numberView));
        assertTrue(((ImageView) row.findViewById(R.id.iconView)).getDrawable() instanceof BitmapDrawable);
        ImageView failed = (ImageView) list.getChildAt(1).findViewById(R.id.iconView);
        // An icon that fails to load falls back to the app's own icon.
        int appIcon = shadowOf(activity.getApplicationInfo().loadIcon(activity.getPackageManager())).getCreatedFromResId();
        assertEquals(appIcon, shadowOf(failed.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bkEmptyView).getVisibility());
        // The copy button puts the row's gift code on the clipboard.
        row.findViewById(R.id.copyView).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("G100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Over the whole page, exactly one icon download reached the server's counter.
        assertEquals(1, server.iconDownloads());

        activity.onBackPressed();
        open(R.id.giftBagView);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ImageView) list().getChildAt(0).findViewById(R.id.iconView)).getDrawable() instanceof BitmapDrawable);
        // Reopening the page shows the bitmap again with no second download, so the loaded icon is
        // reused.
        assertEquals(1, server.iconDownloads());
    }

    @Test
    public void ordersAndGiftBagsShowTheEmptyImageOrTheOrder() {
        start();
        open(R.id.orderView);
        // A fresh account has no orders, so the empty image shows, and likewise for gift bags.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bkEmptyView).getVisibility());
        activity.onBackPressed();
        open(R.id.giftBagView);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bkEmptyView).getVisibility());

        // Posting charge/info and then charge/pay for O1 leaves an order on the server for the
        // next start to find.
        AccountRequest.postNow(TestSupport.SERVER + "/charge/info", "uid", uid, "orderId", "O1", "money", "1999", "desc", "月卡");
        AccountRequest.postNow(TestSupport.SERVER + "/charge/pay", "uid", uid, "orderId", "O1", "payType", "3");
        // start logs in again and builds a new activity, so the order list is fetched afresh.
        start();
        open(R.id.orderView);
        assertEquals("订单", activity.getTitle().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bkEmptyView).getVisibility());
        View row = list().getChildAt(0);
        assertEquals("月卡", text(row, R.id.nameView));
        assertEquals("券编号:O1", text(row, R.id.numberView));
        // Only the format of the time is checked, since its value depends on when the order was
        // made.
        assertTrue(text(row, R.id.timeView).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The order's 1999 fen shows as 19.99.
        assertEquals("19.99", text(row, R.id.amountView));
    }

    @Test
    public void bindPhoneFromHereComesBackToAnUpdatedPage() {
        server.addAccount("player2", "abc123", null);
        logIn("player2", "abc123");
        activity = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.usernameTextView) != null);
        open(R.id.bindPhoneView);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The bind entry opens LoginActivity for a result, on its bind-phone screen.
        assertEquals(LoginActivity.SCREEN_BIND_PHONE, intent.getIntExtra(LoginActivity.EXTRA_SCREEN, 0));

        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Back on the bind screen finishes LoginActivity.
        login.findViewById(R.id.account_back).performClick();
        assertTrue(login.isFinishing());
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.bind_phone_number)).setText("13800000009");
        login.findViewById(R.id.bind_phone_get_code).performClick();
        // The test waits for both the code the server sent and the dialog closing before it types
        // the code.
        waitFor(() -> server.codeSentTo("bind", "13800000009") != null && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) login.findViewById(R.id.bind_phone_code)).setText(server.codeSentTo("bind", "13800000009"));
        login.findViewById(R.id.account_bind_phone).performClick();
        waitFor(login::isFinishing);
        // LoginActivity answers with result code 1 and its message in the result Intent.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("绑定成功", shadowOf(login).getResultIntent().getStringExtra(LoginActivity.EXTRA_MESSAGE));
        // A bind begun from the account center answers only through the activity result, never
        // through the login listener.
        assertTrue(results.isEmpty());

        // Handing that result back to the account center redraws it with the new number and the
        // change-phone state.
        shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("更改手机", text(activity.getWindow().getDecorView(), R.id.bindTitleView));
        assertEquals("13800000009", text(activity.getWindow().getDecorView(), R.id.bindNumberView));
        assertEquals(3000, activity.findViewById(R.id.bindPhoneView).getTag());
    }

    @Test
    public void refusedLoadShowsNoDataOfTheAccountBefore() {
        server.setVipLevel(uid, 4);
        server.addCoupon(uid, "1", 1, 8, 0, "八折券", null, false);
        server.addGiftBag(uid, "新手礼包", "G100", null);
        AccountRequest.postNow(TestSupport.SERVER + "/charge/info", "uid", uid, "orderId", "O1", "money", "1999", "desc", "月卡");
        AccountRequest.postNow(TestSupport.SERVER + "/charge/pay", "uid", uid, "orderId", "O1", "payType", "3");
        start();
        // player1's badge is visible here, so a page that kept old data would still show it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vipImageView).getVisibility());

        server.addAccount("player2", "abc123", "13800000002");
        // The first of two logins of player2 is kept, and putting it back as LdService.session
        // leaves the page with an outdated session.
        LoginSession stale = logIn("player2", "abc123");
        logIn("player2", "abc123");
        LdService.session = stale;
        activity = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.usernameTextView) != null);
        // The page shows player2 and its phone, and none of player1's badge, coupons, gift bags or
        // orders, which all stay seeded on the server.
        assertEquals("player2", text(activity.getWindow().getDecorView(), R.id.usernameTextView));
        assertEquals("13800000002", text(activity.getWindow().getDecorView(), R.id.bindNumberView));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.vipImageView).getVisibility());
        open(R.id.couponsView);
        // The coupon list has no rows at all, not even player1's discount coupon.
        assertEquals(0, list().getAdapter().getItemCount());
        activity.onBackPressed();
        open(R.id.giftBagView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bkEmptyView).getVisibility());
        activity.onBackPressed();
        open(R.id.orderView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bkEmptyView).getVisibility());
    }
}
