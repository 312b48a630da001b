/*
 * Screen for binding a phone number to the signed-in account in two steps: request an SMS code,
 * then submit the phone and code. The get-code, bind and back controls carry tags 12, 27 and 31
 * and report to the caller's click listener. submitPhone and submitBind start the two requests,
 * each behind a non-cancelable progress dialog that is handed to its callback. Both submit methods
 * do nothing when LdService.session is null.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.LdService;
import com.ld.sdk.account.api.AccountRequest;
import com.ld.sdk.common.util.DialogHelper;
import com.ld.sdk.common.util.ResIdManger;

/**
 * 绑定手机UI类
 */
public class BindPhoneView extends BaseLoginView {
    private View.OnClickListener clickListener;
    private EditText phoneInput;
    private EditText codeInput;
    TextView getCodeView;
    LinearLayout backLayout;
    /**
     * Package-visible so callbacks in this package can read the mode set by updateBackButton.
     */
    boolean isRebind;
    public BindPhoneView(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "ld_bind_phone");
        this.clickListener = onClickListener;
        bindViews(activity, onClickListener);
    }
    private void bindViews(Activity activity, View.OnClickListener onClickListener) {
        this.phoneInput = (EditText) this.view.findViewById(ResIdManger.getResId(activity, "id", "bind_phone_number"));
        this.codeInput = (EditText) this.view.findViewById(ResIdManger.getResId(activity, "id", "bind_phone_code"));
        Button bindBtn = (Button) this.view.findViewById(ResIdManger.getResId(activity, "id", "account_bind_phone"));
        this.getCodeView = (TextView) this.view.findViewById(ResIdManger.getResId(activity, "id", "bind_phone_get_code"));
        // Tag 12 means get-code and tag 27 means bind in the shared listener. VerifyPhoneView uses
        // the same numbers.
        this.getCodeView.setTag(12);
        this.getCodeView.setOnClickListener(onClickListener);
        bindBtn.setTag(27);
        bindBtn.setOnClickListener(onClickListener);
        this.backLayout = (LinearLayout) this.view.findViewById(ResIdManger.getResId(activity, "id", "account_back"));
        this.backLayout.setTag(31);
        this.backLayout.setOnClickListener(onClickListener);
    }
    /**
     * Runs only when a session exists and validatePhone accepts the typed number. The session uid
     * is sent as a string.
     */
    public void submitPhone(Activity activity) {
        if ((LdService.session != null) && validatePhone(activity, phoneInput.getText().toString())) {
            // The back key cannot dismiss this dialog. BindPhoneCodeCallback receives it so it can
            // be closed when the reply arrives.
            Dialog showProgress = DialogHelper.showProgress(activity, "", false);
            AccountRequest.getInstance(activity).sendBindCode(phoneInput.getText().toString(), String.valueOf(LdService.session.uid), new BindPhoneCodeCallback(this, showProgress, activity));
        }
    }
    /**
     * Sends the phone, session uid and code together once validatePhoneAndCode passes. The phone
     * and the listener also go to BindPhoneCallback for use with the reply.
     */
    public void submitBind(Activity activity, View.OnClickListener onClickListener) {
        if (LdService.session != null) {
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            if (validatePhoneAndCode(activity, phone, code)) {
                Dialog showProgress = DialogHelper.showProgress(activity, "绑定手机中", false);
                AccountRequest.getInstance(activity).bindPhone(phone, LdService.session.uid, code, new BindPhoneCallback(this, showProgress, activity, phone, onClickListener));
            }
        }
    }
    /**
     * rebind turns on rebind mode, which makes back send tag 40 instead of 31 and makes
     * BindPhoneCallback pick the rebind handler. hideBack hides the back row.
     */
    public void updateBackButton(Activity activity, boolean rebind, boolean hideBack) {
        this.isRebind = rebind;
        if (hideBack) {
            // The back row is hidden but keeps its layout space.
            this.backLayout.setVisibility(View.INVISIBLE);
        }
        // The tag is set on every call, so passing rebind false restores tag 31. Hiding is only
        // turned on here, and a later call with hideBack false does not show the row again.
        if (this.isRebind) {
            this.backLayout.setTag(40);
        } else {
            this.backLayout.setTag(31);
        }
    }
}
