/*
 * Each page supplies the title that ChargeActivity puts on the window when it shows the page.
 */
package com.prilalor.charge.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of the payment flow.
 */
public abstract class BaseChargeView extends FrameLayout {
    public BaseChargeView(Context context) {
        super(context);
    }

    public abstract String getTitle();
}
