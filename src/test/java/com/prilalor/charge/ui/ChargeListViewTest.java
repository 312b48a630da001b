package com.prilalor.charge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ld.sdk.R;
import com.prilalor.charge.ChargeInfo;
import com.prilalor.charge.CouponItem;
import com.prilalor.charge.callback.ChargeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeListViewTest {
    private static CouponItem coupon(String title, String realAmount, boolean usable) {
        CouponItem item = new CouponItem();
        item.id = title;
        item.title = title;
        item.realAmount = realAmount;
        item.usable = usable;
        return item;
    }

    private static ChargeListView build(ChargeInfo info) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new ChargeListView(activity, info, new ChargeCallback() {
            @Override
            public void onPayTypeClick(int payType) {
            }

            @Override
            public void onAction(int action) {
            }
        }, false);
    }

    @Test
    public void defaultCouponIsTheCheapestUsableFirstOfTies() {
        ChargeInfo info = new ChargeInfo();
        info.amount = "1000";
        info.payInfo = new ChargeInfo.PayInfo();
        info.payInfo.couponsList.add(coupon("A", "900", true));
        info.payInfo.couponsList.add(coupon("B", "abc", true));
        info.payInfo.couponsList.add(coupon("C", "100", false));
        info.payInfo.couponsList.add(coupon("D", "800", true));
        info.payInfo.couponsList.add(coupon("E", "800", true));
        ChargeListView view = build(info);
        assertEquals("D", info.selectedCouponsId);
        assertEquals("D", ((TextView) view.findViewById(R.id.couponsView)).getText().toString());
        assertEquals("8.00", ((TextView) view.findViewById(R.id.realAmountView)).getText().toString());
        assertEquals("优惠：2.00", ((TextView) view.findViewById(R.id.diffAmountView)).getText().toString());
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 3, info.payInfo.couponsList.get(i).selected);
        }
    }

    @Test
    public void disabledCouponsApplyNoneAndAnEmptyAmountStillBuildsThePage() {
        ChargeInfo info = new ChargeInfo();
        info.amount = "1000";
        info.disableCoupons = "1";
        info.payInfo = new ChargeInfo.PayInfo();
        info.payInfo.couponsList.add(coupon("A", "800", true));
        ChargeListView view = build(info);
        assertNull(info.selectedCouponsId);
        assertEquals("无优惠券可用", ((TextView) view.findViewById(R.id.couponsView)).getText().toString());
        assertEquals("10.00", ((TextView) view.findViewById(R.id.realAmountView)).getText().toString());

        info.amount = "";
        info.disableCoupons = null;
        view = build(info);
        assertEquals("A", ((TextView) view.findViewById(R.id.couponsView)).getText().toString());
    }
}
