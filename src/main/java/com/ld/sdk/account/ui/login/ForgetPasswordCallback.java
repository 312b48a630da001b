/*
 * Completion handler for the forgot-password SMS code request. It closes the progress dialog,
 * parses the reply as a "find" action result and lets handleSmsResult start the countdown on the
 * view's get-code button.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.AccountActionResult;

class ForgetPasswordCallback implements ApiCallBack {
    final ForgetPasswordView forgetView;
    final Dialog dialog;
    final Activity activity;

    ForgetPasswordCallback(ForgetPasswordView forgetPasswordView, Dialog dialog, Activity activity) {
        this.forgetView = forgetPasswordView;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onFinish(String str) {
        this.dialog.dismiss();
        AccountActionResult result = AccountActionResult.parse(str, "find");
        this.forgetView.handleSmsResult(this.activity, result, this.forgetView.getCodeView);
    }
}
