/*
 * Handles the reply to a phone verification sent from VerifyPhoneView, and always dismisses the
 * dialog first. It stops if the reply fails to parse or its code is not 1, toasting the server
 * message when there is one. On success it copies the user name and password that were sent into
 * the response, because the reply is used as login info.
 */
package com.ld.sdk.account.ui.login;

import android.app.Dialog;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.LoginResponse;
import com.ld.sdk.common.util.ToastUitl;

class VerifyPhoneCallback implements ApiCallBack {
    final VerifyPhoneView owner;
    final Dialog progressDialog;
    final String username;
    final String password;

    VerifyPhoneCallback(VerifyPhoneView verifyPhoneView, Dialog dialog, String str, String str2) {
        owner = verifyPhoneView;
        progressDialog = dialog;
        username = str;
        password = str2;
    }

    @Override
    public void onFinish(String str) {
        progressDialog.dismiss();
        LoginResponse response = LoginResponse.parse(str);
        if (response == null || response.code != 1) {
            if (response != null) {
                ToastUitl.ToastMessage(owner.activity, response.message);
            }
            return;
        }
        response.userName = username;
        response.password = password;
        // For example, a response with normalLogin true calls applyLoginInfo with mode 0, and one
        // with normalLogin false uses mode 3.
        int mode = response.normalLogin ? 0 : 3;
        owner.applyLoginInfo(owner.activity, mode, response, owner.listener);
    }
}
