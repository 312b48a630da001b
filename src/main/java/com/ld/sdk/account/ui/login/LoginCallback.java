package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.LoginResult;

/**
 * Handles the update request started from ForgetPasswordView.
 */
class LoginCallback implements ApiCallBack {
    final ForgetPasswordView owner;
    final Dialog progressDialog;
    final Activity activity;
    final String username;

    LoginCallback(ForgetPasswordView forgetPasswordView, Dialog dialog, Activity activity2, String str) {
        owner = forgetPasswordView;
        progressDialog = dialog;
        activity = activity2;
        username = str;
    }

    @Override
    public void onFinish(String str) {
        // Dismissed first so the progress dialog closes on every outcome.
        progressDialog.dismiss();
        LoginResult result = LoginResult.parse(str);
        if (owner.handleUpdateResult(activity, username, result, owner.clickListener) && owner.backView != null) {
            // On success, a simulated click on back leaves this view.
            owner.backView.performClick();
        }
        if (owner.fromLogin) {
            // When this flow started from login, the result goes back to LoginActivity whether or
            // not the update succeeded.
            LoginActivity.notifyResult(activity, result.code, result.message);
        }
    }
}
