/*
 * Shared base for the account screens: it holds one inflated layout view and helpers that check
 * form input, show toasts and turn server replies into login session state. Request callbacks pass
 * their parsed replies into the apply and handle methods. These either show the error and return
 * false, or update the static LdService.session and then either end the flow through loginSuccess
 * or hand off to the caller's click listener. The hand-off clicks a throwaway View that carries an
 * integer tag, and the listener branches on that tag. Every instance shares one static
 * countdownSeconds, which startCountdown and CountdownTask both change.
 */
package com.ld.sdk.account.ui.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ld.sdk.EventTracker;
import com.ld.sdk.LdService;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.api.LoginApiManager;
import com.ld.sdk.account.api.AccountRequest;
import com.ld.sdk.account.model.AccountActionResult;
import com.ld.sdk.account.model.BindInfo;
import com.ld.sdk.account.model.LoginResponse;
import com.ld.sdk.account.model.LoginResult;
import com.ld.sdk.account.model.LoginSession;
import com.ld.sdk.common.util.ResIdManger;
import com.ld.sdk.common.util.ToastUitl;
import com.ld.sdk.common.util.Utils;

public class BaseLoginView {
    /**
     * Root of the inflated layout, or an empty View when the Context constructor is used;
     * subclasses look up their widgets inside it.
     */
    public View view;
    /**
     * Static, so every instance and every CountdownTask work on the same counter; starting a new
     * countdown resets it for all of them.
     */
    static int countdownSeconds = 60;
    public BaseLoginView(Activity activity, String str) {
        inflateLayout(activity, str);
    }

    public BaseLoginView(Context context) {
        this.view = new View(context);
    }
    /**
     * The layout is found by name at run time, so str must match a layout resource in the host
     * package.
     */
    private void inflateLayout(Activity activity, String str) {
        this.view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier(str, "layout", activity.getPackageName()), null);
    }
    /**
     * Null messages are skipped, so callers can pass a server message that may be missing.
     */
    private void showMessage(Activity activity, String str) {
        if (str != null) {
            ToastUitl.ToastMessage(activity, str);
        }
    }
    /**
     * Tracking runs only for modes 0 to 4: modes 1, 2 and 4 log both "login" and "register", while
     * 0 and 3 log only "login". The method reads LdService.session, so applyLoginInfo must have
     * set it first.
     */
    protected void handleLoginMode(int i, Activity activity, String str, View.OnClickListener onClickListener) {
        if (i == 2 || i == 1 || i == 4 || i == 0 || i == 3) {
            EventTracker.getInstance().track(activity, "login");
            if (i == 2 || i == 1 || i == 4) {
                EventTracker.getInstance().track(activity, "register");
            }
        }
        if (i != 3 && i != 4) {
            // Modes 1 and 2, or an account with neither a phone nor a bind state of 1, go through the listener (tag 31)
            boolean z = (i != 1 && i != 2 && ((LdService.session.phone != null && !LdService.session.phone.equals("")) || LdService.session.bindState == 1)) ? false : true;
            // Example: mode 0 with phone "" and bindState 0 makes z true and goes to the listener,
            // while mode 0 with a stored phone goes straight to loginSuccess.
            if (z) {
                View view = new View(activity);
                if (i == 1 || i == 2) {
                    // Only modes 1 and 2 get this id, which lets the listener tell them apart from
                    // other tag-31 clicks.
                    view.setId(ResIdManger.getResId(activity, "id", "id_show_password"));
                }
                view.setTag(31);
                view.setOnClickListener(onClickListener);
                view.performClick();
                return;
            }
            loginSuccess(activity, str);
            return;
        }
        // Modes 3 and 4 skip the phone check and always finish here.
        loginSuccess(activity, str);
    }
    protected void requestVerifyPhone(Context context, View.OnClickListener onClickListener) {
        View view = new View(context);
        view.setTag(50);
        view.setOnClickListener(onClickListener);
        view.performClick();
    }
    /**
     * The button is greyed and made unclickable, and CountdownTask runs one second later. It first
     * shows "已发送60s", and str is toasted as the confirmation text.
     */
    protected void startCountdown(TextView textView, String str) {
        countdownSeconds = 60;
        textView.setTextColor(Color.parseColor("#a9aba9"));
        textView.setBackgroundResource(ResIdManger.getResId(textView.getContext(), "drawable", "ld_gray_shape"));
        textView.setClickable(false);
        textView.setText("已发送" + countdownSeconds + "s");
        textView.postDelayed(new CountdownTask(this, textView), 1000L);
        ToastUitl.ToastMessage(textView.getContext(), str);
    }
    /**
     * The reply is accepted only with code 1 and non-null uid, token, userName and password.
     * Otherwise the message is toasted with a prefix and false is returned. Any later step,
     * including a hand-off to the listener, returns true.
     */
    protected boolean applyLoginInfo(Activity activity, int i, LoginResponse loginResponse, View.OnClickListener onClickListener) {
        if (loginResponse.code != 1 || loginResponse.uid == null || loginResponse.token == null || loginResponse.userName == null || loginResponse.password == null) {
            showMessage(activity, "登录失败，" + loginResponse.message);
            return false;
        }
        LoginSession loginSession = LoginSession.getSession(activity, loginResponse.userName);
        loginSession.uid = loginResponse.uid;
        loginSession.token = loginResponse.token;
        loginSession.sign = loginResponse.sign;
        loginSession.userName = loginResponse.userName;
        loginSession.password = loginResponse.password;
        // Without hasPhone, the phone already stored on the session is kept.
        if (loginResponse.hasPhone) {
            loginSession.phone = loginResponse.phone;
        }
        loginSession.loginState = 1;
        // A new session from modes 1 or 2 starts unbound, so handleLoginMode will then take the
        // listener path.
        if (i == 2 || i == 1) {
            loginSession.bindState = 0;
        }
        // The session is published before any hand-off, because the listener and loginSuccess both
        // read LdService.session.
        LdService.session = loginSession;
        if (loginResponse.extra != null) {
            LdService.loginExtra = loginResponse.extra;
        }
        // state "2" is checked before flag "1", so a reply with both goes to phone verification
        // (tag 50) and not binding (tag 60).
        if (loginResponse.state != null && loginResponse.state.equals("2")) {
            requestVerifyPhone(activity, onClickListener);
            return true;
        } else if (loginResponse.flag != null && loginResponse.flag.equals("1")) {
            requestBindPhone(activity, onClickListener);
            return true;
        } else {
            handleLoginMode(i, activity, loginResponse.message, onClickListener);
            return true;
        }
    }
    /**
     * Logs in with bindInfo's name and password; the reply goes through AccountLoginCallback
     * into applyLoginInfo. A null bindInfo is reported as a network error.
     */
    protected boolean loginWithAccount(Activity activity, int i, BindInfo bindInfo, View.OnClickListener onClickListener) {
        // A reply with a code other than 1, or with a missing name or password, shows its own
        // message; that message may be null, and then nothing is shown.
        if (bindInfo != null && bindInfo.code == 1 && bindInfo.userName != null && bindInfo.password != null) {
            AccountRequest.getInstance(activity).login(bindInfo.userName, bindInfo.password, new AccountLoginCallback(this, bindInfo, activity, i, onClickListener));
            return true;
        }
        showMessage(activity, bindInfo == null ? "网络错误！" : bindInfo.message);
        return false;
    }
    protected boolean checkAgreement(Activity activity, CheckBox checkBox) {
        if (!checkBox.isChecked()) {
            ToastUitl.ToastMessage(activity, "请勾选<星辰用户服务协议>");
            return false;
        }
        return true;
    }
    /**
     * On success the server message is not toasted here; startCountdown toasts it as it greys the
     * code button.
     */
    protected boolean handleSmsResult(Activity activity, AccountActionResult accountActionResult, TextView textView) {
        if (accountActionResult.code != 1) {
            showMessage(activity, accountActionResult.message);
            return false;
        }
        startCountdown(textView, accountActionResult.message);
        return true;
    }
    /**
     * A null reply means the request produced no parsable result and is shown as a network error.
     * On success the listener receives tag 42.
     */
    protected boolean handleBindResult(Activity activity, LoginResult loginResult, View.OnClickListener onClickListener) {
        if (loginResult == null) {
            showMessage(activity, "网络错误！");
            return false;
        } else if (loginResult.code != 1) {
            showMessage(activity, loginResult.message);
            return false;
        } else {
            View view = new View(activity);
            view.setTag(42);
            view.setOnClickListener(onClickListener);
            view.performClick();
            return true;
        }
    }
    /**
     * str is the new password. It is written into the current session and saved, so a later login
     * with the stored session uses it.
     */
    protected boolean handleResetPasswordResult(Activity activity, String str, LoginResult loginResult, View.OnClickListener onClickListener) {
        if (loginResult == null) {
            showMessage(activity, "网络错误！");
            return false;
        } else if (loginResult.code != 1) {
            showMessage(activity, loginResult.message);
            return false;
        } else {
            LdService.session.password = str;
            LoginApiManager.getInstance().saveSession(activity, LdService.session);
            return true;
        }
    }
    /**
     * Checks run in order and only the first failure is toasted. The emptiness check comes first,
     * so charAt(0) never sees an empty string.
     */
    protected boolean validateCredentials(Activity activity, String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            ToastUitl.ToastMessage(activity, "用户名密码不能为空");
            return false;
        } else if ("_".equals(String.valueOf(str.charAt(0)))) {
            ToastUitl.ToastMessage(activity, "用户名不能以_开头");
            return false;
        } else if (!Utils.usernameValidationForRegister(str)) {
            ToastUitl.ToastMessage(activity, "用户名需为5-20位字母与数字组合");
            return false;
        } else if (!Utils.passwordValidation(str2)) {
            ToastUitl.ToastMessage(activity, "登录密码需为6-20位字母或数字");
            return false;
        } else {
            return true;
        }
    }
    /**
     * The password has no separate emptiness check; an empty one is left to
     * Utils.passwordValidation.
     */
    protected boolean validatePhonePasswordAndCode(Activity activity, String str, String str2, String str3) {
        if (TextUtils.isEmpty(str)) {
            ToastUitl.ToastMessage(activity, "手机号不能为空");
            return false;
        } else if (TextUtils.isEmpty(str3)) {
            ToastUitl.ToastMessage(activity, "验证码不能为空");
            return false;
        } else if (!Utils.phoneValidation(str)) {
            ToastUitl.ToastMessage(activity, "手机号格式错误");
            return false;
        } else if (!Utils.passwordValidation(str2)) {
            ToastUitl.ToastMessage(activity, "登录密码需为6-20位字母或数字");
            return false;
        } else {
            return true;
        }
    }
    protected void requestBindPhone(Context context, View.OnClickListener onClickListener) {
        View view = new View(context);
        view.setTag(60);
        view.setOnClickListener(onClickListener);
        view.performClick();
    }
    protected boolean validatePhone(Activity activity, String str) {
        if (TextUtils.isEmpty(str)) {
            ToastUitl.ToastMessage(activity, "手机号不能为空");
            return false;
        } else if (!Utils.phoneValidation(str)) {
            ToastUitl.ToastMessage(activity, "手机号格式错误");
            return false;
        } else {
            return true;
        }
    }
    /**
     * A first bind records the phone, sets bindState to 1 and completes the whole login through
     * loginSuccess, which also closes the activity.
     */
    protected boolean handleFirstBindResult(Activity activity, String str, LoginResult loginResult, View.OnClickListener onClickListener) {
        if (loginResult == null) {
            showMessage(activity, "网络错误！");
            return false;
        } else if (loginResult.code != 1) {
            showMessage(activity, loginResult.message);
            return false;
        } else {
            LdService.session.phone = str;
            LdService.session.bindState = 1;
            loginSuccess(activity, loginResult.message);
            return true;
        }
    }
    protected boolean validatePhoneAndCode(Activity activity, String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            ToastUitl.ToastMessage(activity, "手机号不能为空");
            return false;
        } else if (TextUtils.isEmpty(str2)) {
            ToastUitl.ToastMessage(activity, "验证码不能为空");
            return false;
        } else if (!Utils.phoneValidation(str)) {
            ToastUitl.ToastMessage(activity, "手机号格式错误");
            return false;
        } else {
            return true;
        }
    }
    /**
     * A rebind updates and saves the session the same way but does not finish the activity. It
     * reports the result code and message through LoginActivity.notifyResult.
     */
    protected boolean handleRebindResult(Activity activity, String str, LoginResult loginResult, View.OnClickListener onClickListener) {
        if (loginResult == null) {
            showMessage(activity, "网络错误！");
            return false;
        } else if (loginResult.code != 1) {
            showMessage(activity, loginResult.message);
            return false;
        } else {
            LdService.session.phone = str;
            LdService.session.bindState = 1;
            if (loginResult.message != null) {
                ToastUitl.ToastMessage(activity, loginResult.message);
            }
            if (LdService.session != null) {
                LoginApiManager.getInstance().saveSession(activity, LdService.session);
            }
            LoginActivity.notifyResult(activity, loginResult.code, loginResult.message);
            return true;
        }
    }
    /**
     * Static, so the phone-bind paths can finish a login without an instance. The listener gets
     * code 0 only when a session exists, but the activity finishes either way.
     */
    public static void loginSuccess(Activity activity, String str) {
        if (str != null) {
            ToastUitl.ToastMessage(activity, str);
        }
        if (LdService.session != null) {
            LoginApiManager.getInstance().saveSession(activity, LdService.session);
            LdService.loginListener.onResult(0, LdService.session.uid, LdService.session.sign, LdService.session.token, "登录成功");
            LdService.loggedIn = true;
        }
        activity.finish();
    }
}
