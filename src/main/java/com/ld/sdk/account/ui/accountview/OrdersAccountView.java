/*
 * Shows the current account's orders as a scrolling list inside an account page. The constructor
 * inflates the order layout into this view, picks a one-column list, and reads the order list once
 * from AccountApi. The inner OrdersAdapter then binds each OrderInfo into a row with name, voucher
 * number, time and amount. Because the list is read only at construction, a new view is needed to
 * show a changed list, and resetView does nothing. Layouts and view ids are looked up by name at
 * runtime with getIdentifier.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountApi;
import com.ld.sdk.account.model.order.OrderInfo;

import java.util.List;

public class OrdersAccountView extends BaseAccountView {
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    public OrdersAccountView(Context context, View.OnClickListener clickListener) {
        super(context);
        // The constructor always passes false, so orders show as a one-column list and never as a
        // two-column grid.
        initView(context, clickListener, false);
    }

    @Override
    public String getTitle() {
        return "订单";
    }

    /**
     * Inflates with this view as root, so the layout's children are added under this view.
     * getIdentifier returns 0 for an unknown name, and findViewById then gives null.
     */
    public void initView(Context context, View.OnClickListener clickListener, boolean useGrid) {
        View inflate = LayoutInflater.from(context).inflate(getResources().getIdentifier("ld_account_order", "layout", context.getPackageName()), this);
        ImageView emptyView = (ImageView) inflate.findViewById(getResources().getIdentifier("bkEmptyView", "id", context.getPackageName()));
        recyclerView = (RecyclerView) inflate.findViewById(getResources().getIdentifier("recyclerView", "id", context.getPackageName()));
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full layout pass when items change.
        recyclerView.setHasFixedSize(true);

        if (useGrid) {
            recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        // The raw List from the API goes to an adapter typed for OrderInfo. A null list is
        // allowed, and the adapter treats it as zero rows.
        List orderInfoList = AccountApi.getInstance().getOrderList();
        // The empty image shows for both a null and an empty list. INVISIBLE keeps its space in
        // the layout while orders are shown.
        if (orderInfoList != null && !orderInfoList.isEmpty()) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter = new OrdersAdapter(orderInfoList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void resetView() {

    }

    /**
     * Keeps a reference to the list it was given rather than a copy, so rows bind from whatever
     * that list holds at bind time.
     */
    public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {
        private List<OrderInfo> itemList;

        public OrdersAdapter(List<OrderInfo> list) {
            itemList = list;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items. For example, null gives 0 and a list of 3 orders
            // gives 3.
            return itemList != null ? itemList.size() : 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            // A null list or a position past the end returns before any text is set, so that row
            // keeps whatever it showed before.
            if (itemList == null) return;

            if (position >= itemList.size())
                return;

            // Any failure while binding is printed and swallowed, for example a
            // NumberFormatException when Float.valueOf gets a non-numeric amount. Name, number and
            // time are already set by then, so the row is left without its amount.
            try {
                OrderInfo orderInfo = itemList.get(position);
                viewHolder.nameView.setText(orderInfo.name);
                viewHolder.numberView.setText("券编号:" + orderInfo.number);
                viewHolder.timeView.setText(orderInfo.time);

                // the amount is given in hundredths
                float newA = Float.valueOf(orderInfo.amount) * 0.01f;
                // For example, an amount of "1234" becomes 12.34f and shows as "12.34". %.2f
                // rounds to two places and uses the default locale's decimal mark.
                viewHolder.amountView.setText(String.format("%.2f", newA));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            // Inflates the item layout against the parent without attaching it, because
            // RecyclerView adds each row itself.
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(getResources().getIdentifier("ld_account_order_item", "layout", viewGroup.getContext().getPackageName()), viewGroup, false);
            return new ViewHolder(item, viewGroup.getContext());
        }

        /**
         * Holds the four text views of one row, so their ids are looked up once per row instead of
         * on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public TextView numberView;
            public TextView timeView;
            public TextView amountView;

            public ViewHolder(View item, Context context) {
                super(item);
                nameView = (TextView) item.findViewById(getResources().getIdentifier("nameView", "id", context.getPackageName()));
                numberView = (TextView) item.findViewById(getResources().getIdentifier("numberView", "id", context.getPackageName()));
                timeView = (TextView) item.findViewById(getResources().getIdentifier("timeView", "id", context.getPackageName()));
                amountView = (TextView) item.findViewById(getResources().getIdentifier("amountView", "id", context.getPackageName()));
            }
        }
    }

}
