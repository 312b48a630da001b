/*
 * Finishes a gift bag load on the UI thread by handing the loader's items to a new adapter on the
 * page's list.
 */
package com.ld.sdk.account.ui.accountview;

import android.view.View;

/**
 * Runs on the UI thread once the icons are loaded: closes the dialog and shows the list, or the
 * empty image for no gift bags.
 */
class GiftBagLoadedTask implements Runnable {
    final GiftBagLoader loader;

    GiftBagLoadedTask(GiftBagLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.dialog.dismiss();
        GiftBagAccountView view = loader.accountView;
        // A new adapter is made on each run and replaces any earlier one.
        view.adapter = new GiftBagAdapter(view, loader.items);
        view.recyclerView.setAdapter(view.adapter);
        // INVISIBLE keeps the empty image's layout space.
        view.bkEmptyView.setVisibility(loader.items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }
}
