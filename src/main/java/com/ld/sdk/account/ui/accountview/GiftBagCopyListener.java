/*
 * Each gift row's copy button gets its own listener, which holds that row's gift and the adapter.
 * A click copies the gift's code to the system clipboard and shows a toast that repeats the code.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.ld.sdk.account.data.model.GiftBag;
import com.ld.sdk.common.util.ToastUitl;

/**
 * Copies the gift's code to the clipboard.
 */
class GiftBagCopyListener implements View.OnClickListener {
    final GiftBagAdapter adapter;
    final GiftBag giftBag;

    GiftBagCopyListener(GiftBagAdapter adapter, GiftBag giftBag) {
        this.adapter = adapter;
        this.giftBag = giftBag;
    }

    @Override
    public void onClick(View view) {
        // The context comes from the adapter's account view, the page that holds the list.
        Context context = adapter.accountView.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", giftBag.code));
        ToastUitl.ToastMessage(context, "已复制券编号：" + giftBag.code);
    }
}
