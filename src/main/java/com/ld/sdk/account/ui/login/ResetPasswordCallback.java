/*
 * Finishes a password reset begun in ForgetPasswordView: the reply string is parsed into a
 * LoginResult, which the view judges with its own handler and click listener. A success it
 * confirms leaves the view through its back view, and a flow that began at login always hands the
 * code and message on to LoginActivity.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.LoginResult;

/**
 * Handles the password reset started from ForgetPasswordView.
 */
class ResetPasswordCallback implements ApiCallBack {
    final ForgetPasswordView owner;
    final Dialog progressDialog;
    final Activity activity;
    final String password;

    ResetPasswordCallback(ForgetPasswordView forgetPasswordView, Dialog dialog, Activity activity, String newPassword) {
        owner = forgetPasswordView;
        progressDialog = dialog;
        this.activity = activity;
        password = newPassword;
    }

    @Override
    public void onFinish(String str) {
        // Dismissed first so the progress dialog closes on every outcome.
        progressDialog.dismiss();
        LoginResult result = LoginResult.parse(str);
        // The back click also needs backView to be set; when it is null, a successful reset stays
        // on this view.
        if (owner.handleResetPasswordResult(activity, password, result, owner.clickListener) && owner.backView != null) {
            // On success, a simulated click on back leaves this view.
            owner.backView.performClick();
        }
        if (owner.fromLogin) {
            // When this flow started from login, the result goes back to LoginActivity whether or
            // not the reset succeeded.
            LoginActivity.notifyResult(activity, result.code, result.message);
        }
    }
}
