/*
 * Confirms the account's current phone before it is changed, reusing the bind phone layout with a
 * relabelled button and title. A get-code tap goes through GetCodeListener, and onGetCodeClick
 * sends a bind code for the number in the field. changePhone submits the number and code as a
 * phone bind. The next button (tag 34) and the back area (tag 40) report to the click listener; in
 * LoginActivity these call changePhone and finish the screen. Both requests read uid from
 * LdService.session and do nothing without one.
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
 * Change phone view: a code sent to the current phone confirms it, then tag 42 opens the bind
 * phone view for the new one.
 * 更改手机页面
 */
public class ChangePhoneView extends BaseLoginView {
    /**
     * Package-private for access from the callbacks in this package.
     */
    LinearLayout backLayout;
    /**
     * Pre-filled and disabled when the session has a phone.
     */
    private EditText phoneField;
    private EditText codeField;
    TextView getCodeView;
    /**
     * Stored from the constructor; the methods below use the listener they are given.
     */
    private View.OnClickListener listener;

    public ChangePhoneView(Activity context, View.OnClickListener click) {
        super(context, "ld_bind_phone");
        listener = click;
        bindViews(context, click);
    }

    private void bindViews(Activity context, View.OnClickListener click) {
        phoneField = (EditText) view.findViewById(ResIdManger.getResId(context, "id", "bind_phone_number"));
        codeField = (EditText) view.findViewById(ResIdManger.getResId(context, "id", "bind_phone_code"));
        // The layout's bind button; its tag 34 makes LoginActivity call changePhone instead of a
        // bind.
        Button nextButton = (Button) view.findViewById(ResIdManger.getResId(context, "id", "account_bind_phone"));
        // This layout's button is relabelled "next step", and the title is set to "change phone".
        nextButton.setText("下一步");
        nextButton.setTag(34);
        nextButton.setOnClickListener(click);

        TextView titleView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "bindPhoneTitleView"));
        titleView.setText("更改手机");

        // When the session already has a phone, the field is pre-filled and locked. The code is
        // then sent to the current number. This line requires a login session.
        if (LdService.session.phone != null) {
            phoneField.setText(LdService.session.phone);
            phoneField.setEnabled(false);
        }

        getCodeView = (TextView) view.findViewById(ResIdManger.getResId(context, "id", "bind_phone_get_code"));
        // The get-code view uses its own listener, not the shared click listener.
        getCodeView.setOnClickListener(new GetCodeListener(this, context));

        backLayout = (LinearLayout) view.findViewById(ResIdManger.getResId(context, "id", "account_back"));
        // Tag 40 closes LoginActivity with no result set.
        backLayout.setTag(40);
        backLayout.setOnClickListener(click);
    }

    public void onGetCodeClick(Activity context) {
        // Without a session, the tap is ignored and no message is shown.
        if (LdService.session == null) {
            return;
        }

        // The field's text is read separately for the check and for the request; nothing is sent
        // unless validatePhone accepts it.
        if (validatePhone(context, phoneField.getText().toString())) {
            // The dialog is handed to BindCodeCallback together with this view.
            Dialog dialog = DialogHelper.showProgress(context, "", false);
            // The user id is sent as a string.
            AccountRequest.getInstance(context).sendBindCode(phoneField.getText().toString(), String.valueOf(LdService.session.uid), new BindCodeCallback(this, dialog, context));
        }
    }

    /**
     * The click listener passed in here, not the one given at construction, is forwarded to the
     * bind result handling.
     */
    public void changePhone(Activity context, View.OnClickListener click) {
        if (LdService.session == null) {
            return;
        }

        String phone = phoneField.getText().toString();
        String code = codeField.getText().toString();

        // Nothing is sent unless validatePhoneAndCode accepts both values.
        if (validatePhoneAndCode(context, phone, code)) {
            Dialog dialog = DialogHelper.showProgress(context, "更改手机中", false);
            // Uses the same bindPhone call as binding a phone; the result goes to
            // BindPhoneResultCallback with the dialog and the given listener.
            AccountRequest.getInstance(context).bindPhone(phone, LdService.session.uid, code, new BindPhoneResultCallback(this, dialog, context, click));
        }
    }
}
