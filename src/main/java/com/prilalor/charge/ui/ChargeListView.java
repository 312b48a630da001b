/*
 * Builds the payment page. It inflates a layout into itself, fills the order, product, amount and
 * coupon rows from a ChargeInfo, and lists the payment types in a RecyclerView backed by
 * RecyclerViewAdapter. Only the four-argument constructor runs init, which calls setChargeView
 * before it creates the adapter. The one-argument constructor leaves the view empty. The coupon
 * row starts with either a count of usable coupons or an automatically picked default coupon.
 * resetView redraws the coupon, payable and discount texts from amountMoney and availableCount, so
 * it relies on setChargeView having filled them.
 */
package com.prilalor.charge.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.common.util.MoneyConvert;
import com.ld.sdk.common.util.ResIdManger;
import com.prilalor.charge.callback.ChargeCallback;
import com.prilalor.charge.ChargeInfo;
import com.prilalor.charge.CouponItem;

import java.util.List;

public class ChargeListView extends BaseChargeView {
    TextView productNameView;
    TextView amountView;
    TextView couponsView;
    View couponsClickView;
    /**
     * Holds the last non-null coupon passed to resetView; a null call leaves it unchanged.
     */
    public CouponItem currentCouponsItem;
    TextView realAmountView;
    TextView diffAmountView;
    TextView orderView;
    /**
     * Order amount after scaling by 0.01, or 0 when chargeInfo.amount fails to parse.
     */
    float amountMoney ;
    /**
     * Counted once in setChargeView and reused by resetView's null branch to rebuild the count
     * text.
     */
    int availableCount = 0;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    public ChargeListView(Context context) {
        super(context);
    }
    public ChargeListView(Context context, ChargeInfo chargeInfo, ChargeCallback onItemClick, boolean continuePay) {
        super(context);
        init(context, chargeInfo, onItemClick,continuePay);
    }
    private void init(Context context, ChargeInfo chargeInfo, ChargeCallback onItemClick, boolean continuePay) {
        // A null chargeInfo or callback leaves the view with no layout, and mRecyclerView and
        // mAdapter stay null.
        if(chargeInfo == null || onItemClick == null)return;

        LayoutInflater inflater =  LayoutInflater.from(context);
        View view  = inflater.inflate(getResources().getIdentifier("ld_charge_list", "layout", context.getPackageName()), this);
        setChargeView(context,view,chargeInfo, onItemClick);
        mRecyclerView = (RecyclerView) view.findViewById(getResources().getIdentifier("recyclerView", "id", context.getPackageName()));
        mRecyclerView.setHasFixedSize(true);
        // continuePay shows the payment types in a two-column grid; otherwise they appear in a
        // single column.
        if(continuePay) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        }else{
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        int totalDldCoins =0;
        int payAmountCoins=0;
        // Both conversions share one try, so a coinBalance that fails to parse also skips the
        // amount conversion. Both values then stay 0.
        try{
            if(chargeInfo.payInfo.coinBalance!=null&&!chargeInfo.payInfo.coinBalance.equals("")){
                totalDldCoins = Integer.valueOf(chargeInfo.payInfo.coinBalance);
            }
            if(chargeInfo.amount!=null&&!chargeInfo.amount.equals("")){
                // MoneyConvert.ldRMBToldCoin turns the amount string into a coin string, which is
                // parsed as an int so the adapter can compare it with the balance.
                payAmountCoins =  Integer.valueOf(MoneyConvert.ldRMBToldCoin(chargeInfo.amount));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mAdapter = new RecyclerViewAdapter(this,chargeInfo.payTypeList,totalDldCoins,payAmountCoins,onItemClick);
        mRecyclerView .setAdapter(mAdapter);
    }
    private void setChargeView(Context context, View view, ChargeInfo chargeInfo, ChargeCallback onItemClick) {
        // Views are found by resource name, so an id missing from the layout gives null; most of
        // the uses below check for that first.
        orderView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "orderView"));
        productNameView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "productNameView"));
        amountView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "amountView"));
        couponsView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "couponsView"));
        couponsClickView = view.findViewById(ResIdManger.getResId(context, "id", "couponsClickView"));
        realAmountView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "realAmountView"));
        diffAmountView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "diffAmountView"));

        if(orderView!=null&&chargeInfo.payInfo!=null)orderView.setText(chargeInfo.payInfo.orderId);
        if(productNameView!=null)productNameView.setText(chargeInfo.productName);
        // amount is in hundredths, so "1999" shows as 19.99. An amount that fails to parse leaves
        // amountMoney at 0.
        try{
            amountMoney  = Float.valueOf(chargeInfo.amount) * 0.01f;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(amountView!=null) {
            if (realAmountView != null) {
                String moneyStr = String.format("%.2f", amountMoney);
                amountView.setText("￥" + moneyStr);
                realAmountView.setText(moneyStr);
                diffAmountView.setText("");
            }
        }
        if(couponsClickView!=null){
            // Tapping the coupon row reports action 102 to the callback.
            couponsClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onAction(102);
                }
            });
        }


        boolean couponsDisabled =false;
        // Only a value that parses to 1 disables coupons. For example, a null or non-numeric
        // disableCoupons throws, is caught, and leaves coupons enabled.
        try{
            couponsDisabled = Integer.valueOf(chargeInfo.disableCoupons)==1;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!couponsDisabled) {
            if (chargeInfo.payInfo != null && chargeInfo.payInfo .couponsList != null && !chargeInfo.payInfo .couponsList.isEmpty()) {
                for (int i = 0; i < chargeInfo.payInfo .couponsList.size(); i++) {
                    // Only entries with usable set are counted toward the number shown in the
                    // coupon row.
                    if (((CouponItem) chargeInfo.payInfo .couponsList.get(i)).usable) availableCount++;
                }
            }
        }else{
            // setOnClickListener above has already made the view clickable, so this call must come
            // after it to keep the row inert.
            couponsClickView.setClickable(false);
        }
        if(availableCount>0){
            couponsView.setText(String.valueOf(availableCount)+"张优惠券可用");
            couponsView.setTextColor(Color.parseColor("#ff1e1e"));
        }else{
            couponsView.setTextColor(Color.parseColor("#8a8a8a"));
            couponsView.setText("无优惠券可用");
        }


        // With coupons enabled, a default coupon, if found, replaces the count text with its
        // title. Its id is written into chargeInfo.selectedCouponsId.
        if(!couponsDisabled && chargeInfo.payInfo != null && chargeInfo.payInfo .couponsList != null && !chargeInfo.payInfo .couponsList.isEmpty()){
            // Runs after the count text is set, so a found default coupon overwrites that text
            // through resetView.
            CouponItem defaultCoupons = getDefaultCoupons(amountMoney, chargeInfo.payInfo .couponsList);
            if(defaultCoupons!=null) {
                chargeInfo.selectedCouponsId = defaultCoupons.id;
                resetView(defaultCoupons);
            }

        }
    }
    /**
     * Picks the usable coupon with the smallest realAmount and marks it selected; ties keep the
     * earliest, because only a strictly smaller value wins. For example, realAmounts "900", "800",
     * "800" select index 1. Entries that are null, unusable or unparseable are skipped, and null
     * is returned when none qualify.
     */
    private static CouponItem getDefaultCoupons(float amount, List<CouponItem> list) {
        CouponItem theFirstCouponsItem = null;
        if(list!=null) {
            int minAmount = Integer.MAX_VALUE;
            int curNum = -1;
            for(int i=0;i<list.size();i++){
                try {
                    CouponItem item = list.get(i);
                    if (item !=null){
                        if(item.usable){
                            int value = Integer.valueOf(item.realAmount);
                            if(minAmount>value){
                                minAmount = value;
                                curNum = i;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(curNum!=-1&&curNum< list.size()){
                theFirstCouponsItem = list.get(curNum);
                if(theFirstCouponsItem!=null) theFirstCouponsItem.selected = true;
            }
        }

        return theFirstCouponsItem;
    }
    /**
     * A coupon shows its title and its realAmount as the payable sum, plus the difference from
     * amountMoney. For example, amount "1999" and realAmount "1899" give 18.99 payable and a 1.00
     * discount. Null restores the count text and the full amount, and clears the discount.
     */
    public void resetView(CouponItem couponsItem) {
        if(couponsItem!=null) {
            currentCouponsItem = couponsItem;
            couponsView.setText(couponsItem.title);
            couponsView.setTextColor(Color.parseColor("#8a8a8a"));
            float realMoney = Float.valueOf(couponsItem.realAmount)*0.01f;
            realAmountView.setText(String.format("%.2f", realMoney));
            float diffMoney =  amountMoney - realMoney;
            diffAmountView.setText("优惠："+String.format("%.2f", diffMoney));
        }else{
            if(availableCount>0){
                couponsView.setText(String.valueOf(availableCount)+"张优惠券可用");
                couponsView.setTextColor(Color.parseColor("#ff1e1e"));
            }else{
                couponsView.setTextColor(Color.parseColor("#8a8a8a"));
                couponsView.setText("无优惠券可用");
            }
            if(amountView!=null) {
                if (realAmountView != null) {
                    String moneyStr = String.format("%.2f", amountMoney);
                    realAmountView.setText(moneyStr);
                    diffAmountView.setText("");
                }
            }

        }
    }
    @Override
    public String getTitle() {
        return  "游戏支付";
    }

}
