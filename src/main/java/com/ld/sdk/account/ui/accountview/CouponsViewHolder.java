/*
 * Holds the child views of one coupon row so that binding does not repeat the lookups. Each id is
 * resolved by name through the owning CouponsAccountView's resources, in the package of the given
 * context, and then found inside the row. If a name is missing from the layout, that field stays
 * null, and binding the row then throws inside the adapter's try block.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CouponsViewHolder extends RecyclerView.ViewHolder {
    final CouponsAdapter adapter;

    /**
     * Typed as a plain View because only its background is set: the adapter swaps in a drawable
     * chosen by expired state and orientation.
     */
    public View backgroundView;
    public TextView nameView;
    public TextView typeView;
    public TextView deadlineView;
    public TextView descView;
    public TextView conditionView;
    public TextView numberView;
    /**
     * Shown only for expired coupons; the adapter hides it again on every bind.
     */
    public ImageView expireIconView;

    public CouponsViewHolder(CouponsAdapter adapter, View itemView, Context context) {
        super(itemView);
        this.adapter = adapter;

        int vid = adapter.accountView.getResources().getIdentifier("backgroundView", "id", context.getPackageName());
        backgroundView = itemView.findViewById(vid);

        vid = adapter.accountView.getResources().getIdentifier("nameView", "id", context.getPackageName());
        nameView = (TextView)itemView.findViewById(vid);

        vid = adapter.accountView.getResources().getIdentifier("typeView", "id", context.getPackageName());
        typeView = (TextView)itemView.findViewById(vid);

        vid = adapter.accountView.getResources().getIdentifier("deadlineView", "id", context.getPackageName());
        deadlineView = (TextView)itemView.findViewById(vid);

        vid = adapter.accountView.getResources().getIdentifier("descView", "id", context.getPackageName());
        descView = (TextView)itemView.findViewById(vid);

        vid = adapter.accountView.getResources().getIdentifier("conditionView", "id", context.getPackageName());
        conditionView = (TextView)itemView.findViewById(vid);

        vid = adapter.accountView.getResources().getIdentifier("numberView", "id", context.getPackageName());
        numberView = (TextView)itemView.findViewById(vid);

        vid = adapter.accountView.getResources().getIdentifier("expireIconView", "id", context.getPackageName());
        expireIconView = (ImageView) itemView.findViewById(vid);
    }
}
