/*
 * Finishes phone registration. It closes the progress dialog, builds a BindInfo from the server
 * reply together with the phone and password the user typed, and calls the owner's
 * loginWithAccount with mode 4 and the owner's click listener.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.BindInfo;

class RegisterResultCallback implements ApiCallBack {
    final RegisterPhoneView owner;
    final Dialog progressDialog;
    final String phone;
    final String password;
    final Activity activity;

    RegisterResultCallback(RegisterPhoneView registerPhoneView, Dialog dialog, String str, String str2, Activity activity2) {
        owner = registerPhoneView;
        progressDialog = dialog;
        phone = str;
        password = str2;
        activity = activity2;
    }

    @Override
    public void onFinish(String str) {
        progressDialog.dismiss();
        BindInfo bindInfo = BindInfo.parseRegister(str, phone, password);
        owner.loginWithAccount(activity, 4, bindInfo, owner.listener);
    }
}
