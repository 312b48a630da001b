/*
 * Completion handler for a bind-phone request. It closes the progress dialog, parses the reply
 * into a LoginResult and passes it, with the phone number captured when the request was made, to
 * BindPhoneView. The view's isRebind flag, read when the reply arrives, picks the rebind or
 * first-bind handler.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.LoginResult;

class BindPhoneCallback implements ApiCallBack {
    final BindPhoneView bindView;
    final Dialog dialog;
    final Activity activity;
    final String phone;
    final View.OnClickListener clickListener;

    BindPhoneCallback(BindPhoneView bindPhoneView, Dialog dialog, Activity activity, String phone, View.OnClickListener onClickListener) {
        this.bindView = bindPhoneView;
        this.dialog = dialog;
        this.activity = activity;
        this.phone = phone;
        this.clickListener = onClickListener;
    }

    @Override
    public void onFinish(String str) {
        this.dialog.dismiss();
        LoginResult result = LoginResult.parse(str);
        if (this.bindView.isRebind) {
            this.bindView.handleRebindResult(this.activity, this.phone, result, this.clickListener);
        } else {
            this.bindView.handleFirstBindResult(this.activity, this.phone, result, this.clickListener);
        }
    }
}
