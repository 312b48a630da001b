package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.LoginResult;

/**
 * Closes the progress dialog and passes the parsed result and listener to the bind handling.
 */
class BindPhoneResultCallback implements ApiCallBack {
    final ChangePhoneView owner;
    final Dialog progressDialog;
    final Activity activity;
    final View.OnClickListener listener;

    BindPhoneResultCallback(ChangePhoneView changePhoneView, Dialog dialog, Activity activity2, View.OnClickListener click) {
        owner = changePhoneView;
        progressDialog = dialog;
        activity = activity2;
        listener = click;
    }

    @Override
    public void onFinish(String str) {
        progressDialog.dismiss();
        LoginResult result = LoginResult.parse(str);
        owner.handleBindResult(activity, result, listener);
    }
}
