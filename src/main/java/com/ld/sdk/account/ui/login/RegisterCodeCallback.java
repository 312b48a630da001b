/*
 * Handles the reply to a registration SMS code request from RegisterPhoneView. It dismisses the
 * progress dialog, parses the reply with the "register" action name, and passes the result and the
 * get-code view to the owner's handleSmsResult.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.AccountActionResult;

class RegisterCodeCallback implements ApiCallBack {
    final RegisterPhoneView owner;
    final Dialog progressDialog;
    final Activity activity;

    RegisterCodeCallback(RegisterPhoneView registerPhoneView, Dialog dialog, Activity activity2) {
        owner = registerPhoneView;
        progressDialog = dialog;
        activity = activity2;
    }

    @Override
    public void onFinish(String str) {
        progressDialog.dismiss();
        AccountActionResult result = AccountActionResult.parse(str, "register");
        owner.handleSmsResult(activity, result, owner.getCodeView);
    }
}
