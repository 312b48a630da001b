/*
 * Lists the payment types offered for a charge. chargeList holds Integer type codes. Each row's
 * icon, name, description and background are chosen by code, and a tap sends the code to
 * onItemClick.onPayTypeClick. For type 5 the row compares the coin balance with the coin cost
 * taken from ChargeListView, and marks the row unclickable when the balance is short. Rows are
 * built from the ld_charge_list_item layout into ViewHolder instances.
 */
package com.prilalor.charge.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ld.sdk.common.util.ResIdManger;
import com.prilalor.charge.callback.ChargeCallback;

import java.util.ArrayList;

/**
 * 支付方式列表
 * <p>
 * 1:微信支付 2:微信扫码支付 3:支付宝支付 4:支付宝扫码支付 5星辰支付
 */

public class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Raw list; each element is cast to Integer when bound, and an element of any other type
     * throws inside the catch, so that row is left unbound.
     */
    private ArrayList chargeList;
    ChargeCallback onItemClick;
    final ChargeListView chargeListView;
    /**
     * Balance and cost are both in coins, as converted by ChargeListView; 0 when that conversion
     * failed.
     */
    private int totalCoins;
    private int payAmountCoin;

    public RecyclerViewAdapter(ChargeListView chargeListView, ArrayList chargeList, int totalCoins, int payAmountCoin,ChargeCallback onItemClick) {
        this.chargeListView = chargeListView;
        this.chargeList = chargeList;
        this.onItemClick = onItemClick;
        this.totalCoins = totalCoins;
        this.payAmountCoin = payAmountCoin;
    }



    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return chargeList !=null? chargeList.size():0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(chargeList ==null||position >= chargeList.size()) return;
        try {
            final int payType = (Integer) chargeList.get(position);
            // The listener is set for every code, including codes outside 1 to 5, which get no
            // icon or name here.
            holder.payItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onPayTypeClick(payType);
                }
            });
            // Only types 1 and 5 have a description; a recycled row drops the one it had.
            holder.payDesView.setText("");
            switch (payType) {
                case 1:
                    holder.payIconView.setImageResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_pay_wx_app"));
                    holder.payNameView.setText("微信支付");
                    holder.payDesView.setText("（安装插件）");
                    holder.payItemLayout.setBackgroundResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_green_shape"));
                    break;

                case 2:
                    holder.payIconView.setImageResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_pay_wx_scan"));
                    holder.payNameView.setText("微信扫码支付");
                    holder.payItemLayout.setBackgroundResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_green_shape"));
                    break;
                case 3:
                    holder.payIconView.setImageResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_pay_alipay_app"));
                    holder.payNameView.setText("支付宝支付");
                    holder.payItemLayout.setBackgroundResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_blue_shape"));
                    break;
                case 4:
                    holder.payIconView.setImageResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_pay_alipay_scan"));
                    holder.payNameView.setText("支付宝扫码支付");
                    holder.payItemLayout.setBackgroundResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_blue_shape"));
                    break;
                case 5:
                    holder.payIconView.setImageResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_pay_ld_cion"));
                    holder.payNameView.setText("星辰支付");
                    // Enough balance means totalCoins is at least payAmountCoin. For example, 500
                    // against 600 shows the shortfall text, and the row is made unclickable after
                    // the listener was set, so it stays that way.
                    if(totalCoins>=payAmountCoin){
                        holder.payDesView.setText("（余额:" + totalCoins + "星币）");
                    }else {
                        holder.payDesView.setText("（余额:" + totalCoins+"星币，余额不足，请到福利中心充值。）");
                        holder.payItemLayout.setClickable(false);
                    }
                    holder.payItemLayout.setBackgroundResource(ResIdManger.getResId(chargeListView.getContext(), "drawable", "ld_orange_shape"));
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(chargeListView.getResources().getIdentifier("ld_charge_list_item", "layout", parent.getContext().getPackageName()), parent, false);
        return new ViewHolder(this,view, parent.getContext());
    }

}
