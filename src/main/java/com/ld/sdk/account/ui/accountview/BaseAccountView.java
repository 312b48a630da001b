/*
 * Base of the account center pages that AccountCenterActivity swaps in as its content view.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of the account center.
 */
public abstract class BaseAccountView extends FrameLayout {
    public BaseAccountView(Context context) {
        super(context);
    }

    /**
     * Becomes the window title when the page is shown.
     */
    public abstract String getTitle();

    /** Shows the current account data again. */
    public abstract void resetView();
}
