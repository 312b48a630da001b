package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.AccountActionResult;

/**
 * Closes the progress dialog and hands the code result, tagged "bind", to the shared SMS handling.
 */
class BindCodeCallback implements ApiCallBack {
    final ChangePhoneView owner;
    final Dialog progressDialog;
    final Activity activity;

    BindCodeCallback(ChangePhoneView changePhoneView, Dialog dialog, Activity activity2) {
        owner = changePhoneView;
        progressDialog = dialog;
        activity = activity2;
    }

    @Override
    public void onFinish(String str) {
        progressDialog.dismiss();
        AccountActionResult result = AccountActionResult.parse(str, "bind");
        owner.handleSmsResult(activity, result, owner.getCodeView);
    }
}
