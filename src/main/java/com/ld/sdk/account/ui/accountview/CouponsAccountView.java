/*
 * Shows the user's coupons in a RecyclerView: two columns in landscape, a single column otherwise.
 * The list is read once from AccountApi when the view is built and handed to CouponsAdapter. The
 * adapter reads isLandscape back from this view to pick card backgrounds. resetView does nothing,
 * so the list is not reloaded afterwards.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ld.sdk.account.api.AccountApi;

public class CouponsAccountView extends BaseAccountView
{
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    /**
     * Read by CouponsAdapter when it binds rows, so it is assigned before the adapter is attached.
     */
    boolean isLandscape;

    public CouponsAccountView(Context context, View.OnClickListener listener, boolean isLandscape) {
        super(context);
        initView(context, listener, isLandscape);
    }

    @Override
    public String getTitle() {
        return "优惠券";
    }

    @Override
    public void resetView() {

    }

    public void initView(Context context, View.OnClickListener listener, boolean isLandscape) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int viewId = this.getResources().getIdentifier("ld_account_coupons", "layout", context.getPackageName());

        View view = inflater.inflate(viewId, this);
        this.isLandscape = isLandscape;

        int vid = this.getResources().getIdentifier("recyclerView", "id", context.getPackageName());
        mRecyclerView = (RecyclerView)view.findViewById(vid);
        // A fixed size lets RecyclerView skip re-measuring itself when item content changes.
        mRecyclerView.setHasFixedSize(true);

        if (isLandscape) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        mAdapter = new CouponsAdapter(this, AccountApi.getInstance().getCouponList());
        mRecyclerView.setAdapter(mAdapter);
    }
}
