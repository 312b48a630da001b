/*
 * Completion handler for the bind-phone SMS code request. It closes the progress dialog, parses
 * the reply as a "bind" action result and passes it to handleSmsResult. On success that starts the
 * countdown on the view's get-code button.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.AccountActionResult;

class BindPhoneCodeCallback implements ApiCallBack {
    final BindPhoneView bindView;
    final Dialog dialog;
    final Activity activity;

    BindPhoneCodeCallback(BindPhoneView bindPhoneView, Dialog dialog, Activity activity) {
        this.bindView = bindPhoneView;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onFinish(String str) {
        this.dialog.dismiss();
        AccountActionResult result = AccountActionResult.parse(str, "bind");
        this.bindView.handleSmsResult(this.activity, result, this.bindView.getCodeView);
    }
}
