/*
 * Screen that checks the phone bound to the current session with an SMS code. Unlike the other
 * phone views, it handles its own get-code, submit and back clicks and forwards only back clicks
 * to the caller's listener. Get-code and submit start requests whose replies go to
 * VerifyCodeCallback and VerifyPhoneCallback. The phone number, user name and password come from
 * the session captured when the view is built.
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
import com.ld.sdk.account.model.LoginSession;
import com.ld.sdk.common.util.DialogHelper;
import com.ld.sdk.common.util.ResIdManger;
import com.ld.sdk.common.util.ToastUitl;

/**
 * Phone verification view.
 * 手机验证页面。
 */
public class VerifyPhoneView extends BaseLoginView implements View.OnClickListener {
    Activity activity;
    LinearLayout backLayout;
    private TextView phoneView;
    private EditText codeField;
    TextView getCodeView;
    View.OnClickListener listener;
    private boolean fromBind;
    /**
     * Captured once at construction, so a later change of LdService.session does not reach this
     * field. The view needs a non-null session when built, because bindViews reads its phone.
     */
    private LoginSession userInfo = LdService.session;

    public VerifyPhoneView(Activity context, View.OnClickListener click) {
        super(context, "ld_verify_phone");
        activity = context;
        listener = click;
        bindViews();
    }

    private void bindViews() {
        phoneView = (TextView) view.findViewById(ResIdManger.getResId(activity, "id", "verify_phone_number"));
        codeField = (EditText) view.findViewById(ResIdManger.getResId(activity, "id", "verify_phone_code"));
        Button submitButton = (Button) view.findViewById(ResIdManger.getResId(activity, "id", "account_verify_phone"));
        getCodeView = (TextView) view.findViewById(ResIdManger.getResId(activity, "id", "verify_phone_get_code"));
        // Tags are set as in the other views, but clicks come to this view's onClick, which goes
        // by view id. Only the back row's tag is read, by the forwarded listener.
        getCodeView.setTag(Integer.valueOf(12));
        getCodeView.setOnClickListener(this);

        submitButton.setTag(Integer.valueOf(27));
        submitButton.setOnClickListener(this);

        backLayout = (LinearLayout) view.findViewById(ResIdManger.getResId(activity, "id", "account_back"));
        backLayout.setTag(Integer.valueOf(31));
        backLayout.setOnClickListener(this);

        phoneView.setText(userInfo.phone);
    }

    private void requestCode() {
        // Uses the live session rather than userInfo, and does nothing when there is none.
        if (LdService.session != null) {
            Dialog dialog = DialogHelper.showProgress(activity, "", false);
            AccountRequest.getInstance(activity).sendVerifyCode(String.valueOf(LdService.session.uid), new VerifyCodeCallback(this, dialog));
        }
    }

    private void submitCode() {
        String code = codeField.getText().toString();
        // Accepts only a code of exactly six characters, such as "123456". A 5- or 7-character
        // code shows a format error toast and sends nothing.
        if (!code.equals("") && code.length() == 6) {
            String username = userInfo.userName;
            String password = userInfo.password;
            Dialog dialog = DialogHelper.showProgress(activity, "手机验证中。。。", false);
            // The user name and password come from the session captured at construction and also
            // go to the callback, which copies them into the login response.
            AccountRequest.getInstance(activity).verifyPhone(username, password, code, new VerifyPhoneCallback(this, dialog, username, password));
        } else {
            ToastUitl.ToastMessage(activity, "验证码格式错误！");
        }
    }

    /**
     * fromBinding picks back tag 40 over 31. hideButton only ever hides the row, so a later call
     * with false does not show it again.
     */
    public void setBackMode(Activity context, boolean fromBinding, boolean hideButton) {
        fromBind = fromBinding;
        if (hideButton) {
            backLayout.setVisibility(View.INVISIBLE);
        }
        if (fromBind) {
            backLayout.setTag(Integer.valueOf(40));
        } else {
            backLayout.setTag(Integer.valueOf(31));
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by name on each click, and a view that matches none of the three ids
        // is ignored.
        if (view.getId() == ResIdManger.getResId(activity, "id", "verify_phone_get_code")) {
            requestCode();
        } else if (view.getId() == ResIdManger.getResId(activity, "id", "account_back")) {
            // The back area goes to the shared listener with its tag: 31, or 40 in binding mode.
            listener.onClick(view);
        } else if (view.getId() == ResIdManger.getResId(activity, "id", "account_verify_phone")) {
            submitCode();
        }
    }
}
