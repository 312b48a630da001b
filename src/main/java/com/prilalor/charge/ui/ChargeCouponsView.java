/*
 * Shows the payment's coupon list and lets the user pick at most one coupon. initView inflates a
 * layout by resource name and fills a RecyclerView from chargeInfo.payInfo.couponsList. The
 * RecyclerView is a two-column grid in landscape and a vertical list otherwise. The adapter binds
 * each CouponItem to a recycled row and picks landscape or portrait backgrounds from the view's
 * isLandscape flag. On a tap it rewrites the selected flags of the whole list and tells
 * ItemClickListener which coupon, or null, is chosen.
 */
package com.prilalor.charge.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.data.model.AccountInfo;
import com.prilalor.charge.ChargeInfo;
import com.prilalor.charge.CouponItem;
import com.prilalor.charge.api.ItemClickListener;

import java.util.List;

public class ChargeCouponsView extends BaseChargeView {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * The adapter reads this to choose the _land drawable variants, so it must be set before
     * binding begins.
     */
    boolean isLandscape;

    public ChargeCouponsView(Context context, ChargeInfo chargeInfo, ItemClickListener itemClickListener, boolean isLandscape) {
        super(context);
        initView(context, chargeInfo, itemClickListener, isLandscape);
    }

    @Override
    public String getTitle() {
        return "优惠券";
    }

    public void initView(Context context, ChargeInfo chargeInfo, ItemClickListener itemClickListener, boolean isLandscape) {
        this.isLandscape = isLandscape;
        // Layout and view ids are looked up by name in the app's package, so they must exist
        // there; passing this as root attaches the layout to this view and returns it.
        View view = LayoutInflater.from(context).inflate(getResources().getIdentifier("ld_account_coupons", "layout", context.getPackageName()), this);

        mRecyclerView = (RecyclerView) view.findViewById(getResources().getIdentifier("recyclerView", "id", context.getPackageName()));
        mRecyclerView.setHasFixedSize(true);
        if (isLandscape) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context,2));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        // The adapter keeps the same list, so selection changes made on click are written into
        // chargeInfo's own coupon items.
        mAdapter = new RecyclerViewAdapter(this, chargeInfo.payInfo.couponsList, itemClickListener);
        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * Adapter over a raw List whose elements are cast to CouponItem at bind time; an element of
     * the wrong type is caught and logged in onBindViewHolder.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter {
        List couponItemList;
        ItemClickListener itemClick;
        final ChargeCouponsView couponsView;

        public RecyclerViewAdapter(ChargeCouponsView chargeCouponsView, List couponItemList, ItemClickListener itemClickListener) {
            super();
            couponsView = chargeCouponsView;
            this.couponItemList = couponItemList;
            this.itemClick = itemClickListener;
        }

        /**
         * setBackground exists only from API 16 (JELLY_BEAN), so older devices use
         * setBackgroundDrawable.
         */
        private void setBackgroundOfVersion(View view, Drawable drawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty rather than failing.
            return couponItemList != null ? couponItemList.size() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // Inflates without attaching, because RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(couponsView.getResources().getIdentifier("ld_account_coupons_item","layout",parent.getContext().getPackageName()), parent, false);
            ViewHolder holder = new ViewHolder(this, view, parent.getContext());
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Framework entry point; it casts to this adapter's holder and delegates to the typed
            // overload.
            onBindViewHolder((ViewHolder)holder,position);
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            // The null check and the position < size test guard against a list that was never set
            // or has shrunk. The try block turns a failed cast or a missing child view into a
            // logged, partly bound row.
            if(couponItemList!=null){
                int size = couponItemList.size();
                try{
                    if(position < size){
                        final CouponItem couponItem = (CouponItem)couponItemList.get(position);
                        // Type 1 gets no minimum amount; every other type shows 元 and its
                        // threshold, e.g. minAmount 50 gives 满50元可用.
                        if(couponItem.type == 1){  //折扣券
                            holder.typeView.setText("折");
                            holder.conditionView.setText("无门槛");
                        }
                        else{
                            holder.typeView.setText("元");
                            holder.conditionView.setText("满"+couponItem.minAmount+"元可用");
                        }
                        holder.nameView.setText(couponItem.name);
                        holder.descView.setText(couponItem.desc);
                        if(couponItem.hasDeadline){
                            // Appends three zeros to the deadline's text before formatting, so
                            // 1234 becomes "1234000", a thousandfold value.
                            holder.deadlineView.setText("有效期至："+ AccountInfo.formatTime(couponItem.deadline+"000"));
                        }
                        else{
                            holder.deadlineView.setText("有效期至：永久有效");
                        }
                        holder.numberView.setText("券编号:"+couponItem.number);
                        // Reset on every bind because holders are recycled; without this, an
                        // expired icon from an earlier row would stay on this one.
                        holder.expireIconView.setVisibility(View.INVISIBLE);

                        // The selection icon follows couponItem.selected, which the click handler
                        // below rewrites.
                        if(couponItem.selected){
                            holder.selectView.setImageDrawable(ContextCompat.getDrawable(couponsView.getContext(),couponsView.getResources().getIdentifier("ld_coupon_select", "drawable", couponsView.getContext().getPackageName())));
                        }
                        else{
                            holder.selectView.setImageDrawable(ContextCompat.getDrawable(couponsView.getContext(),couponsView.getResources().getIdentifier("ld_coupon_unselect", "drawable", couponsView.getContext().getPackageName())));
                        }
                        holder.selectView.setVisibility(View.VISIBLE);


                        // Both orientations follow the same rules and only the drawables differ:
                        // unusable coupons get the expire background, plus the expired icon if
                        // expired, and usable ones get the normal background.
                        if(couponsView.isLandscape){

                            if(!couponItem.usable){
                                if(couponItem.expired){
                                    holder.expireIconView.setVisibility(View.VISIBLE);
                                }

                                setBackgroundOfVersion(holder.backgroundView,ContextCompat.getDrawable(couponsView.getContext(),couponsView.getResources().getIdentifier("ld_coupon_expire_land", "drawable", couponsView.getContext().getPackageName())));
                            }
                            else{
                                setBackgroundOfVersion(holder.backgroundView,ContextCompat.getDrawable(couponsView.getContext(),couponsView.getResources().getIdentifier("ld_coupon_normal_land", "drawable", couponsView.getContext().getPackageName())));
                            }

                        }
                        else{
                            if(!couponItem.usable){
                                if(couponItem.expired){
                                    holder.expireIconView.setVisibility(View.VISIBLE);
                                }

                                setBackgroundOfVersion(holder.backgroundView,ContextCompat.getDrawable(couponsView.getContext(),couponsView.getResources().getIdentifier("ld_coupon_expire", "drawable", couponsView.getContext().getPackageName())));
                            }
                            else{
                                setBackgroundOfVersion(holder.backgroundView,ContextCompat.getDrawable(couponsView.getContext(),couponsView.getResources().getIdentifier("ld_coupon_normal", "drawable", couponsView.getContext().getPackageName())));
                            }

                        }


                        // Set both ways because a recycled holder may carry the previous row's
                        // state; a disabled view doesn't perform clicks, so unusable coupons can't
                        // be picked.
                        if (!couponItem.usable) {
                            holder.itemView.setEnabled(false);
                        }else{
                            holder.itemView.setEnabled(true);
                        }
                        // Each bind creates a fresh listener that captures this row's couponItem,
                        // so a recycled holder always acts on the item currently shown.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the selected coupon deselects it; tapping any other
                                // coupon selects that one instead.
                                boolean newState = false;

                                if(!couponItem.selected){
                                    newState = true;
                                }

                                //先把所有优惠券状态置为false
                                for(int i=0;i<couponItemList.size();i++){
                                    CouponItem couponItem2 = (CouponItem)couponItemList.get(i);
                                    couponItem2.selected = false;
                                }

                                // Clearing every flag first keeps at most one coupon selected; the
                                // listener then gets the chosen item, or null when the tap cleared
                                // the choice.
                                if(newState){
                                    couponItem.selected = true;
                                    itemClick.onItemClick(couponItem);
                                }
                                else{
                                    couponItem.selected = false;
                                    itemClick.onItemClick(null);
                                }

                                // Rebinds every row so that all selection icons reflect the new
                                // flags.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }

            }

        }

        /**
         * Holds the row's child views, found by id name in the app package; an id missing from the
         * layout leaves its field null, which then fails inside the bind's try block.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder{
            final RecyclerViewAdapter adapter;
            public TextView typeView;
            public TextView nameView;
            public TextView descView;
            public TextView deadlineView;
            public TextView conditionView;
            public View backgroundView;
            public TextView numberView;
            public ImageView expireIconView;
            public ImageView selectView;

            public ViewHolder(RecyclerViewAdapter rva,View view,Context context) {
                super(view);
                adapter = rva;
                // backgroundView stays a plain View because only its background is changed.
                backgroundView = view.findViewById(adapter.couponsView.getResources().getIdentifier("backgroundView","id",context.getPackageName()));
                nameView = (TextView) view.findViewById(adapter.couponsView.getResources().getIdentifier("nameView","id",context.getPackageName()));
                typeView = (TextView) view.findViewById(adapter.couponsView.getResources().getIdentifier("typeView","id",context.getPackageName()));
                deadlineView = (TextView) view.findViewById(adapter.couponsView.getResources().getIdentifier("deadlineView","id",context.getPackageName()));
                descView = (TextView) view.findViewById(adapter.couponsView.getResources().getIdentifier("descView","id",context.getPackageName()));
                conditionView = (TextView) view.findViewById(adapter.couponsView.getResources().getIdentifier("conditionView","id",context.getPackageName()));
                numberView = (TextView) view.findViewById(adapter.couponsView.getResources().getIdentifier("numberView","id",context.getPackageName()));
                expireIconView = (ImageView) view.findViewById(adapter.couponsView.getResources().getIdentifier("expireIconView","id",context.getPackageName()));
                selectView = (ImageView) view.findViewById(adapter.couponsView.getResources().getIdentifier("selectView","id",context.getPackageName()));
            }
        }
    }
}
