/*
 * Holds the icon, name, code and copy-button views of one gift bag row. Each is found by id name
 * through the owning GiftBagAccountView's resources and the given context's package.
 * GiftBagAdapter creates one holder per inflated row and fills these fields on each bind. An id
 * name absent from the layout leaves its field null.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftBagViewHolder extends RecyclerView.ViewHolder {
    final GiftBagAdapter adapter;

    public ImageView iconView;
    public TextView nameView;
    public TextView numberView;
    public Button copyView;

    public GiftBagViewHolder(GiftBagAdapter adapter, View itemView, Context context) {
        super(itemView);
        this.adapter = adapter;

        int itemViewId = adapter.accountView.getResources().getIdentifier("iconView", "id", context.getPackageName());
        iconView = (ImageView)itemView.findViewById(itemViewId);

        itemViewId = adapter.accountView.getResources().getIdentifier("nameView", "id", context.getPackageName());
        nameView = (TextView)itemView.findViewById(itemViewId);

        itemViewId = adapter.accountView.getResources().getIdentifier("numberView", "id", context.getPackageName());
        numberView = (TextView)itemView.findViewById(itemViewId);

        itemViewId = adapter.accountView.getResources().getIdentifier("copyView", "id", context.getPackageName());
        // Cast to Button, so the copyView element in the row layout must be a Button or a
        // subclass, or the cast throws ClassCastException here.
        copyView = (Button)itemView.findViewById(itemViewId);
    }
}
