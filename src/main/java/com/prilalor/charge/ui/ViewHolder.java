/*
 * Holds one payment row's views, looked up by resource name once when the row is created so that
 * RecyclerViewAdapter.onBindViewHolder can reuse them on every bind.
 */
package com.prilalor.charge.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.common.util.ResIdManger;

public class ViewHolder extends RecyclerView.ViewHolder {
    final RecyclerViewAdapter adapter;
    View payItemLayout;
    ImageView payIconView;
    TextView payNameView;
    TextView payDesView;

    /**
     * An id missing from the row layout leaves its field null, and the adapter uses these fields
     * without checking.
     */
    public ViewHolder(RecyclerViewAdapter adapter, View v, Context context) {
        super(v);
        this.adapter = adapter;
        this.payItemLayout = v.findViewById(ResIdManger.getResId(context, "id", "payItemLayout"));
        this.payIconView = (ImageView) v.findViewById(ResIdManger.getResId(context, "id", "payIconView"));
        this.payNameView = (TextView) v.findViewById(ResIdManger.getResId(context, "id", "payNameView"));
        this.payDesView = (TextView) v.findViewById(ResIdManger.getResId(context, "id", "payDesView"));
    }
}
