/*
 * Binds Coupon objects to the card rows of the coupon list. onCreateViewHolder inflates the row
 * layout by name, and CouponsViewHolder looks up the row's child views. onBindViewHolder then
 * writes the texts and picks one of four backgrounds from the view's orientation and the coupon's
 * expired flag. Resources and isLandscape are reached through the owning CouponsAccountView.
 */
package com.ld.sdk.account.ui.accountview;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ld.sdk.account.data.model.AccountInfo;
import com.ld.sdk.account.data.model.Coupon;

import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsViewHolder> {
    /**
     * Raw list whose items are cast to Coupon when bound; a null list counts as empty.
     */
    private List itemList;
    final CouponsAccountView accountView;

    public CouponsAdapter(CouponsAccountView accountView, List itemList) {
        this.accountView = accountView;
        this.itemList = itemList;
    }

    /**
     * View.setBackground exists from API 16 (Jelly Bean) on; older releases only have
     * setBackgroundDrawable.
     */
    private void setBackgroundOfVersion(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return this.itemList != null ? this.itemList.size() : 0;
    }

    public void onBindViewHolder(CouponsViewHolder holder, int position) {
        // Bounds are checked again so a null or shorter list does nothing here. A bad cast or a
        // null coupon is caught below and leaves the row partly filled.
        if (this.itemList != null && position < this.itemList.size()) {
            try {
                Coupon coupon = (Coupon) this.itemList.get(position);
                // Type 1 shows the discount unit and is usable with no minimum spend. Any other
                // type shows the yuan unit and its spend threshold, so threshold 50 gives
                // "满50元可用".
                if (coupon.type == 1) {
                    holder.typeView.setText("折");
                    holder.conditionView.setText("无门槛");
                } else {
                    holder.typeView.setText("元");
                    holder.conditionView.setText("满" + coupon.threshold + "元可用");
                }

                holder.nameView.setText(coupon.name);

                holder.descView.setText(coupon.desc);

                if (coupon.hasExpireTime) {
                    // expireTime is in seconds, formatTime expects milliseconds
                    holder.deadlineView.setText("有效期至：" + AccountInfo.formatTime(coupon.expireTime + "000"));
                } else {
                    holder.deadlineView.setText("有效期至：永久有效");
                }

                holder.numberView.setText("券编号:"+coupon.number);

                // The icon is reset first because holders are reused; otherwise a row recycled
                // from an expired coupon would keep its expired mark.
                holder.expireIconView.setVisibility(View.INVISIBLE);
                // Landscape uses the _land variants of the same two backgrounds, normal and
                // expired.
                if (accountView.isLandscape) {
                    if (coupon.expired) {
                        holder.expireIconView.setVisibility(View.VISIBLE);
                        setBackgroundOfVersion(holder.backgroundView, ContextCompat.getDrawable(accountView.getContext(),
                                accountView.getResources().getIdentifier(
                                        "ld_coupon_expire_land", "drawable", accountView.getContext().getPackageName())));
                    } else {
                        setBackgroundOfVersion(holder.backgroundView, ContextCompat.getDrawable(accountView.getContext(),
                                accountView.getResources().getIdentifier("ld_coupon_normal_land",
                                        "drawable", accountView.getContext().getPackageName())));
                    }
                } else {
                    if (coupon.expired) {
                        holder.expireIconView.setVisibility(View.VISIBLE);
                        setBackgroundOfVersion(holder.backgroundView, ContextCompat.getDrawable(accountView.getContext(),
                                accountView.getResources().getIdentifier("ld_coupon_expire", "drawable", accountView.getContext().getPackageName())));
                    } else {
                        setBackgroundOfVersion(holder.backgroundView, ContextCompat.getDrawable(accountView.getContext(),
                                accountView.getResources().getIdentifier("ld_coupon_normal", "drawable", accountView.getContext().getPackageName())));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public CouponsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false so that RecyclerView, not the inflater, adds the row to
        // the parent.
        int viewId = accountView.getResources().getIdentifier("ld_account_coupons_item", "layout", parent.getContext().getPackageName());
        View itemView = inflater.inflate(viewId, parent, false);

        CouponsViewHolder holder = new CouponsViewHolder(this, itemView, parent.getContext());

        return holder;
    }
}
