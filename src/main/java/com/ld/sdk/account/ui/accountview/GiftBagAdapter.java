/*
 * Binds GiftBag items to rows that show an icon, a name, a code and a copy button. The app's own
 * icon is loaded once in the constructor and used for any item without a downloaded icon. Each
 * bind attaches a new GiftBagCopyListener that carries that row's GiftBag.
 */
package com.ld.sdk.account.ui.accountview;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ld.sdk.account.data.model.GiftBag;

import java.util.List;

public class GiftBagAdapter extends RecyclerView.Adapter<GiftBagViewHolder>
{
    private List itemList;
    /**
     * Loaded once here, not per row. It is null if the lookup failed, which leaves those icon
     * views empty.
     */
    private Drawable appIconDrawable;

    final GiftBagAccountView accountView;

    public GiftBagAdapter(GiftBagAccountView view, List itemList) {
        this.accountView = view;
        this.itemList = itemList;
        this.appIconDrawable = GiftBagAccountView.getAppIcon(view.getContext(), view.getContext().getPackageName());
    }

    @Override
    public int getItemCount() {
        return itemList != null ? itemList.size() : 0;
    }

    public void onBindViewHolder(GiftBagViewHolder holder, int i) {
        if (this.itemList != null && i < this.itemList.size()) {
            try {
                GiftBag giftBag = (GiftBag) this.itemList.get(i);
                // The downloaded bitmap is used only when both the URL and the bitmap are present.
                // GiftBagLoader leaves icon null for items with no URL or with a failed download.
                if (giftBag.iconUrl == null || giftBag.icon == null) {
                    holder.iconView.setImageDrawable(appIconDrawable);
                } else {
                    holder.iconView.setImageBitmap(giftBag.icon);
                }

                holder.nameView.setText(giftBag.name);
                holder.numberView.setText("券编号:"+giftBag.code);
                // A new listener on each bind because holders are reused for different items;
                // setting it replaces the previous one.
                holder.copyView.setOnClickListener(new GiftBagCopyListener(this, giftBag));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public GiftBagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int viewId = this.accountView.getResources().getIdentifier("ld_account_giftbag_item", "layout", parent.getContext().getPackageName());
        View itemView = inflater.inflate(viewId, parent, false);

        GiftBagViewHolder holder = new GiftBagViewHolder(this, itemView, parent.getContext());

        return holder;
    }
}
