/*
 * Carries the context of a login started from a BindInfo. When the reply arrives, it parses the
 * reply, puts in the credentials that were sent, and passes the result to the login view's
 * applyLoginInfo. The activity, mode and listener captured at the start go along with it.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.model.BindInfo;
import com.ld.sdk.account.model.LoginResponse;

/**
 * Completes the account login started by loginWithAccount.
 */
class AccountLoginCallback implements ApiCallBack {
    final BaseLoginView loginView;
    final BindInfo info;
    final Activity activity;
    /**
     * mode and listener are only passed through to applyLoginInfo.
     */
    final int mode;
    final View.OnClickListener listener;

    AccountLoginCallback(BaseLoginView baseLoginView, BindInfo bindInfo, Activity activity, int mode, View.OnClickListener onClickListener) {
        this.loginView = baseLoginView;
        this.info = bindInfo;
        this.activity = activity;
        this.mode = mode;
        this.listener = onClickListener;
    }

    @Override
    public void onFinish(String str) {
        LoginResponse response = LoginResponse.parse(str);
        // The sent credentials are copied in because applyLoginInfo rejects a null userName or
        // password and stores both in the session.
        response.userName = this.info.userName;
        response.password = this.info.password;
        this.loginView.applyLoginInfo(this.activity, this.mode, response, this.listener);
    }
}
