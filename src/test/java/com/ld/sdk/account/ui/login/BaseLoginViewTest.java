/*
 * Tests BaseLoginView directly in a plain Robolectric Activity, with no server: how it applies a
 * login reply and how it checks phone numbers and codes. Replies are built by accepted() and then
 * altered for each case. The click listener records every view BaseLoginView passes on, so the
 * tests read the tag and id of that view to see which step it chose. LdService.loginListener
 * records reported logins in the same "code uid sign token" form as the activity tests.
 */
package com.ld.sdk.account.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ld.sdk.LdService;
import com.ld.sdk.R;
import com.ld.sdk.account.api.LoginApiManager;
import com.ld.sdk.account.model.LoginResponse;
import com.ld.sdk.account.model.LoginSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLoginViewTest {
    private Activity activity;
    private BaseLoginView loginView;
    /**
     * The views handed to listener, in order; their tags and ids show which step applyLoginInfo
     * picked.
     */
    private final List<View> clicked = new ArrayList<View>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicked.add(v);
        }
    };
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loginView = new BaseLoginView(activity);
        LdService.session = null;
        LdService.loginListener = (code, uid, sign, token, msg) -> results.add(code + " " + uid + " " + sign + " " + token);
    }

    /**
     * A complete successful reply with code 1. State and flag are left unset, so by default it
     * leads neither to verification nor to binding.
     */
    private static LoginResponse accepted() {
        LoginResponse response = new LoginResponse();
        response.code = 1;
        response.uid = "10001";
        response.token = "t";
        response.sign = "s";
        response.userName = "ld10001";
        response.password = "abc123";
        response.phone = "13800000000";
        response.hasPhone = true;
        response.message = "登录成功";
        return response;
    }

    @Test
    public void refusedLoginToastsAndKeepsTheSession() {
        LoginSession before = new LoginSession();
        LdService.session = before;
        LoginResponse refused = accepted();
        // Code 0 makes applyLoginInfo return false and toast the server message after a fixed
        // prefix.
        refused.code = 0;
        refused.message = "用户名或密码错误";
        assertFalse(loginView.applyLoginInfo(activity, 0, refused, listener));
        assertEquals("登录失败，用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // Even with code 1, a reply missing any one of uid, token, userName or password is refused
        // and shows the server message.
        for (String missing : new String[] {"uid", "token", "userName", "password"}) {
            LoginResponse response = accepted();
            response.message = "缺少" + missing;
            if (missing.equals("uid")) response.uid = null;
            if (missing.equals("token")) response.token = null;
            if (missing.equals("userName")) response.userName = null;
            if (missing.equals("password")) response.password = null;
            assertFalse(loginView.applyLoginInfo(activity, 0, response, listener));
            assertEquals("登录失败，缺少" + missing, ShadowToast.getTextOfLatestToast());
        }
        // Refused replies leave the previous session object in place and trigger no next step.
        assertSame(before, LdService.session);
        assertTrue(clicked.isEmpty());
    }

    @Test
    public void acceptedLoginGoesOnByStateFlagAndMode() {
        LoginResponse verify = accepted();
        // With state "2" and flag "1" the view handed on has tag 50, and the session is already
        // filled in from the reply.
        verify.state = "2";
        verify.flag = "1";
        assertTrue(loginView.applyLoginInfo(activity, 0, verify, listener));
        assertEquals("10001", LdService.session.uid);
        assertEquals(50, clicked.get(0).getTag());

        LoginResponse bind = accepted();
        // With only flag "1" the tag is 60. Together with the case above, this shows that state
        // "2" takes priority over the flag.
        bind.flag = "1";
        loginView.applyLoginInfo(activity, 0, bind, listener);
        assertEquals(60, clicked.get(1).getTag());

        // In mode 1 a plain success hands on the view with id id_show_password and tag 31. It
        // leaves bindState 0, reports nothing and keeps the activity open.
        loginView.applyLoginInfo(activity, 1, accepted(), listener);
        assertEquals(31, clicked.get(2).getTag());
        assertEquals(R.id.id_show_password, clicked.get(2).getId());
        assertEquals(0, LdService.session.bindState);
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());

        // In mode 4 no view is handed on. The login is reported, LdService is marked logged in,
        // the activity finishes, and the session is saved under the user name and in the
        // LoginApiManager.PREFS preferences.
        loginView.applyLoginInfo(activity, 4, accepted(), listener);
        assertEquals(3, clicked.size());
        assertEquals("0 10001 s t", results.get(0));
        assertTrue(LdService.loggedIn);
        assertTrue(activity.isFinishing());
        assertEquals("13800000000", LoginSession.getSession(activity, "ld10001").phone);
        assertNotNull(activity.getSharedPreferences(LoginApiManager.PREFS, Context.MODE_PRIVATE).getString("ld10001", null));
    }

    @Test
    public void phoneChecksToastTheFirstFailingRule() {
        // validatePhone shows a toast for an empty number and for a 12-digit one, and accepts 11
        // digits.
        assertFalse(loginView.validatePhone(activity, ""));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(loginView.validatePhone(activity, "138000000001"));
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(loginView.validatePhone(activity, "13800000000"));

        // With a valid phone, an empty code fails first. A phone containing a letter fails on
        // format even though the code is given. A one-character code is enough to pass this check.
        assertFalse(loginView.validatePhoneAndCode(activity, "13800000000", ""));
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(loginView.validatePhoneAndCode(activity, "1380000000a", "1"));
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(loginView.validatePhoneAndCode(activity, "13800000000", "1"));
    }
}
