/*
 * Phone registration form that takes a phone number, password and SMS code and requires the
 * agreement box to be ticked. The link, switch-to-username, get-code, register and back controls
 * send tags 33, 6, 12, 14 and 11 to the caller's listener. onGetCodeClick and register then start
 * the server requests, each behind a non-cancelable progress dialog. Replies come back through
 * RegisterCodeCallback and RegisterResultCallback, and the latter hands the new credentials to
 * loginWithAccount.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountRequest;
import com.ld.sdk.common.util.DialogHelper;
import com.ld.sdk.common.util.ResIdManger;

/**
 * Phone registration view.
 * 手机注册页面。
 */
public class RegisterPhoneView extends BaseLoginView {
    private EditText phoneField;
    private EditText passwordField;
    private EditText codeField;
    TextView getCodeView;
    CheckBox agreementCheck;
    /**
     * Package-visible so RegisterResultCallback can pass it on to loginWithAccount.
     */
    View.OnClickListener listener;

    public RegisterPhoneView(Activity context, View.OnClickListener click) {
        super(context, "ld_register_phone");
        listener = click;
        bindViews(context, click);
    }

    private void bindViews(Activity context, View.OnClickListener click) {
        phoneField = (EditText) view.findViewById(ResIdManger.getResId(context, "id", "register_phone_number"));
        passwordField = (EditText) view.findViewById(ResIdManger.getResId(context, "id", "register_account_password"));
        codeField = (EditText) view.findViewById(ResIdManger.getResId(context, "id", "register_phone_code"));
        getCodeView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "register_phone_get_code"));
        agreementCheck = (CheckBox) view.findViewById(ResIdManger.getResId(context, "id", "register_accept_agreement"));
        TextView agreementText = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "register_accept_agreement_text"));
        // Tapping the agreement text toggles the box through AgreementToggleListener rather than
        // the caller's listener.
        agreementText.setOnClickListener(new AgreementToggleListener(this));

        TextView agreementLink = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "register_phone_show_agreement"));
        agreementLink.setTag(Integer.valueOf(33));
        agreementLink.setOnClickListener(click);
        // Html.fromHtml renders the u tag, so the link text shows underlined.
        agreementLink.setText(Html.fromHtml("<u>星河用户服务协议</u>"));

        Button registerButton = (Button) view.findViewById(ResIdManger.getResId(context, "id", "register_phone_register"));
        TextView usernameSwitchView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "register_account_by_username"));

        usernameSwitchView.setTag(Integer.valueOf(6));
        usernameSwitchView.setOnClickListener(click);

        getCodeView.setTag(Integer.valueOf(12));
        getCodeView.setOnClickListener(click);

        registerButton.setTag(Integer.valueOf(14));
        registerButton.setOnClickListener(click);

        LinearLayout backLayout = (LinearLayout) view.findViewById(ResIdManger.getResId(context, "id", "account_back"));
        backLayout.setTag(Integer.valueOf(11));
        backLayout.setOnClickListener(click);
    }

    /**
     * Sends nothing and shows no dialog unless validatePhone accepts the number.
     * RegisterCodeCallback closes the dialog when the reply arrives.
     */
    public void onGetCodeClick(Activity context) {
        if (validatePhone(context, phoneField.getText().toString())) {
            Dialog dialog = DialogHelper.showProgress(context, "", false);
            AccountRequest.getInstance(context).sendRegisterCode(phoneField.getText().toString(), new RegisterCodeCallback(this, dialog, context));
        }
    }

    /**
     * The fields are validated first and the agreement box second, and the request goes out only
     * when both pass. The phone and password are kept in RegisterResultCallback because the reply
     * is turned into account info together with them.
     */
    public void register(Activity context) {
        String phone = phoneField.getText().toString();
        String password = passwordField.getText().toString();
        String code = codeField.getText().toString();

        if (validatePhonePasswordAndCode(context, phone, password, code)) {
            if (checkAgreement(context, agreementCheck)) {
                Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
                AccountRequest.getInstance(context).registerByPhone(phone, password, code, new RegisterResultCallback(this, dialog, phone, password, context));
            }
        }
    }
}
