/*
 * Flattens a request into string extras of an Intent for the pay plugin app. The Intent has no
 * action or target, so a caller must add one before starting it.
 */
package com.prilalor.charge;

import android.content.Intent;

/**
 * A request to the pay plugin app.
 */
public class PayRequest {
    public String body;
    public PayRequestParams params;

    /**
     * The request as Intent extras: "body" and each parameter under its field name.
     */
    public static Intent toIntent(PayRequest request) {
        // params must not be null, since each extra reads one of its fields; a null field is put
        // as a null extra.
        Intent intent = new Intent();
        intent.putExtra("body", request.body);
        intent.putExtra("serverId", request.params.serverId);
        intent.putExtra("roleId", request.params.roleId);
        intent.putExtra("roleLevel", request.params.roleLevel);
        intent.putExtra("rate", request.params.rate);
        intent.putExtra("orderId", request.params.orderId);
        intent.putExtra("desc", request.params.desc);
        intent.putExtra("money", request.params.money);
        return intent;
    }
}
