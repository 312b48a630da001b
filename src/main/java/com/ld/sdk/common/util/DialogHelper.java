/*
 * Builds and shows a ProgressDialog in one call. With cancelable false, as ChargeActivity passes,
 * the back key cannot close it, so dismissing it is left entirely to the caller's callback.
 */
package com.ld.sdk.common.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
    /**
     * Shows a progress dialog with the message and returns it; the caller dismisses it.
     */
    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
