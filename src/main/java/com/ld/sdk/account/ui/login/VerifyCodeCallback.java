/*
 * Handles the reply to a verification SMS code request from VerifyPhoneView. It dismisses the
 * progress dialog, parses the reply with the "verify" action name, and calls handleSmsResult with
 * the owner's activity and get-code view.
 */
package com.ld.sdk.account.ui.login;

import android.app.Dialog;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.AccountActionResult;

class VerifyCodeCallback implements ApiCallBack {
    final VerifyPhoneView owner;
    final Dialog progressDialog;

    VerifyCodeCallback(VerifyPhoneView verifyPhoneView, Dialog dialog) {
        owner = verifyPhoneView;
        progressDialog = dialog;
    }

    @Override
    public void onFinish(String str) {
        progressDialog.dismiss();
        AccountActionResult result = AccountActionResult.parse(str, "verify");
        owner.handleSmsResult(owner.activity, result, owner.getCodeView);
    }
}
