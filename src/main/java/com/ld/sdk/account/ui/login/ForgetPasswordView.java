/*
 * Forgot-password screen built on the "ld_forget_password" layout. Its buttons carry integer tags
 * and all report to one click listener, which calls back into submitGetCode and submitReset. Each
 * submit first checks the input, then shows a non-cancelable progress dialog and sends the request
 * with a callback that closes the dialog. setMode chooses which tag the back controls send, and
 * fills in the phone number from the session when one is stored.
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

public class ForgetPasswordView extends BaseLoginView {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    TextView getCodeView;
    private LinearLayout backLayout;
    boolean fromLogin;
    View.OnClickListener clickListener;
    /**
     * Off-screen View with the same tag as backLayout, so the listener can run the back action
     * without a real tap.
     */
    View backView;
    public ForgetPasswordView(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "ld_forget_password");
        this.clickListener = onClickListener;
        bindViews(activity, onClickListener);
    }
    private void bindViews(Activity activity, View.OnClickListener onClickListener) {
        this.phoneInput = (EditText) this.view.findViewById(ResIdManger.getResId(activity, "id", "register_phone_number"));
        this.passwordInput = (EditText) this.view.findViewById(ResIdManger.getResId(activity, "id", "register_account_password"));
        this.codeInput = (EditText) this.view.findViewById(ResIdManger.getResId(activity, "id", "register_phone_code"));
        this.getCodeView = (TextView) this.view.findViewById(ResIdManger.getResId(activity, "id", "find_account_password_get_code"));
        Button resetBtn = (Button) this.view.findViewById(ResIdManger.getResId(activity, "id", "forget_phone_password"));
        // Tags the listener branches on: 12 is the get-code button, 30 is the reset button, and 11
        // is the default for both back controls.
        this.getCodeView.setTag(12);
        this.getCodeView.setOnClickListener(onClickListener);
        resetBtn.setTag(30);
        resetBtn.setOnClickListener(onClickListener);
        this.backLayout = (LinearLayout) this.view.findViewById(ResIdManger.getResId(activity, "id", "account_back"));
        this.backLayout.setTag(11);
        this.backLayout.setOnClickListener(onClickListener);
        this.backView = new View(activity);
        this.backView.setTag(11);
        this.backView.setOnClickListener(onClickListener);
    }
    public void submitGetCode(Activity activity) {
        if (validatePhone(activity, phoneInput.getText().toString())) {
            Dialog showProgress = DialogHelper.showProgress(activity, "", false);
            AccountRequest.getInstance(activity).getFindPasswordCode(phoneInput.getText().toString(), new ForgetPasswordCallback(this, showProgress, activity));
        }
    }
    /**
     * When z is true both back controls are re-tagged 40, otherwise 11, so the listener routes
     * back differently. Both must change together so that the real and the off-screen back behave
     * the same.
     */
    public void setMode(Activity activity, boolean z) {
        this.fromLogin = z;
        if (this.fromLogin) {
            this.backLayout.setTag(40);
            this.backView.setTag(40);
        } else {
            this.backLayout.setTag(11);
            this.backView.setTag(11);
        }
        // The field is only filled in, never cleared, so a session without a phone keeps whatever
        // was typed.
        if (LdService.session != null && LdService.session.phone != null) {
            this.phoneInput.setText(LdService.session.phone);
        }
    }
    public void submitReset(Activity activity) {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString();
        // This also applies the password rule, so a bad new password is rejected
        // before any request.
        if (validatePhonePasswordAndCode(activity, phone, password, code)) {
            Dialog showProgress = DialogHelper.showProgress(activity, "", false);
            // The new password goes into the callback along with the dialog, so the password that
            // was sent is the one available when the reply arrives.
            AccountRequest.getInstance(activity).resetPassword(phone, password, code, new ResetPasswordCallback(this, showProgress, activity, password));
        }
    }
}
