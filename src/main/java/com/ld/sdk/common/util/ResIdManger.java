/*
 * Resolves resource ids by type and name at run time; getIdentifier gives 0 when nothing matches.
 */
package com.ld.sdk.common.util;

import android.content.Context;

/**
 * Looks resources up by name in the context's own package.
 */
public class ResIdManger {
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
