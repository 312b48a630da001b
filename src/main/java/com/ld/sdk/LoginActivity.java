/*
 * Holds the shown screen in current so that a tag shared by several screens, such as 12, reaches
 * the right view. Some tags call a method of the shown screen, some replace the screen, and 11 and
 * 40 close the activity.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ld.sdk.account.ui.login.AccountCompleteView;
import com.ld.sdk.account.ui.login.BaseLoginView;
import com.ld.sdk.account.ui.login.BindPhoneView;
import com.ld.sdk.account.ui.login.ChangePhoneView;
import com.ld.sdk.account.ui.login.ForgetPasswordView;
import com.ld.sdk.account.ui.login.RegisterPhoneView;
import com.ld.sdk.account.ui.login.VerifyPhoneView;

/**
 * Hosts the login-flow screens, one at a time, and hands on their clicks by tag. It opens on
 * phone registration; EXTRA_SCREEN opens bind phone, change phone or change password instead.
 * Bind and change phone end through notifyResult; the login flow's own bind screen (tags 26 and
 * 60) ends the login.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Callers share these extras and screen numbers; AccountCenterActivity passes a screen number
     * both as EXTRA_SCREEN and as its request code.
     */
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_MESSAGE = "msg";
    public static final int SCREEN_BIND_PHONE = 1;
    public static final int SCREEN_CHANGE_PHONE = 2;
    public static final int SCREEN_CHANGE_PASSWORD = 3;

    private BaseLoginView current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0 and falls to the default phone registration screen, as does
        // any other unknown number.
        switch (getIntent().getIntExtra(EXTRA_SCREEN, 0)) {
            case SCREEN_BIND_PHONE:
                BindPhoneView bindView = new BindPhoneView(this, this);
                bindView.updateBackButton(this, true, false);
                show(bindView, "绑定手机");
                break;
            case SCREEN_CHANGE_PHONE:
                show(new ChangePhoneView(this, this), "更改手机");
                break;
            case SCREEN_CHANGE_PASSWORD:
                ForgetPasswordView forgetView = new ForgetPasswordView(this, this);
                forgetView.setMode(this, false);
                show(forgetView, "修改密码");
                break;
            default:
                show(new RegisterPhoneView(this, this), "手机注册");
        }
    }

    private void show(BaseLoginView loginView, String title) {
        current = loginView;
        setContentView(loginView.view);
        setTitle(title);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view must carry an Integer tag. The casts in cases 14, 27, 30 and 34
        // expect the screen that owns that button to be current, since only that screen's views
        // carry the tag.
        switch ((Integer) v.getTag()) {
            case 12:
                // Tag 12 is the get-code button shared by three screens, so the current screen's
                // type picks the call; the change phone view's get-code button has its own
                // listener and never reaches here.
                if (current instanceof RegisterPhoneView) {
                    ((RegisterPhoneView) current).onGetCodeClick(this);
                } else if (current instanceof BindPhoneView) {
                    ((BindPhoneView) current).submitPhone(this);
                } else if (current instanceof ForgetPasswordView) {
                    ((ForgetPasswordView) current).submitGetCode(this);
                }
                break;
            case 14:
                ((RegisterPhoneView) current).register(this);
                break;
            case 27:
                ((BindPhoneView) current).submitBind(this, this);
                break;
            case 30:
                ((ForgetPasswordView) current).submitReset(this);
                break;
            case 34:
                ((ChangePhoneView) current).changePhone(this, this);
                break;
            case 26:
            case 60:
                // No updateBackButton call here, unlike case 42 and the SCREEN_BIND_PHONE start.
                show(new BindPhoneView(this, this), "绑定手机");
                break;
            case 42:
                BindPhoneView bindView = new BindPhoneView(this, this);
                bindView.updateBackButton(this, true, false);
                show(bindView, "绑定新手机");
                break;
            case 50:
                show(new VerifyPhoneView(this, this), "手机验证");
                break;
            case 31:
                AccountCompleteView completeView = new AccountCompleteView(this, this);
                show(completeView, "账号信息");
                // The view is made the content first and then filled, with the clicked view's id
                // as the argument.
                completeView.updateAccountInfo(this, v.getId());
                break;
            case 11:
            case 40:
                // Finishing without setResult gives RESULT_CANCELED to a caller that started this
                // activity for a result.
                finish();
                break;
            default:
                // 6 (register by user name) and 33 (the agreement) have no screen here.
                break;
        }
    }

    /**
     * Ends the activity with the code as its result and the message as EXTRA_MESSAGE.
     */
    public static void notifyResult(Activity activity, int code, String msg) {
        // The result code reaches the starter's onActivityResult; AccountCenterActivity redraws
        // its page on any result.
        activity.setResult(code, new Intent().putExtra(EXTRA_MESSAGE, msg));
        activity.finish();
    }
}
