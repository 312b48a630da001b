/*
 * Shows a short toast of the message in one call on the given context.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUitl {
    public static void ToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
