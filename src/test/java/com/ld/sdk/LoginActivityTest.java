/*
 * Drives LoginActivity under Robolectric against a local SdkServer, covering phone registration,
 * local input checks, server refusals, first-time phone binding, the account screen, changing the
 * phone, resetting the password and forced phone verification. Each test opens the activity,
 * optionally on a chosen screen, then types into fields and clicks buttons. It waits through
 * waitFor or request, which run the main looper until background replies have landed. LdService's
 * static session, loggedIn flag and loginListener are reset before every test. The listener writes
 * each login report into results, so a test can assert the login was reported exactly once or not
 * at all.
 */
package com.ld.sdk;

import static com.ld.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountRequest;
import com.ld.sdk.account.model.LoginResponse;
import com.ld.sdk.account.model.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SdkServer server;
    private Activity activity;
    /**
     * One "code uid sign token" entry per login report, in call order; an empty list means no
     * login was reported.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // A new server on the port that TestSupport.SERVER points at; tearDown stops it so the
        // next test can bind the same port.
        server = new SdkServer(SdkServer.DEFAULT_PORT);
        // LdService keeps this state in static fields, which outlive a test in the same JVM, so
        // each test starts logged out.
        LdService.session = null;
        LdService.loggedIn = false;
        // Joins the reported values with single spaces, so a success for uid 42 with sign s and
        // token t becomes "0 42 s t".
        LdService.loginListener = (code, uid, sign, token, msg) -> results.add(code + " " + uid + " " + sign + " " + token);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A screen of 0 adds no extra, and the activity then opens on its default screen, which the
     * tests show to be phone registration.
     */
    private void start(int screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (screen != 0) {
            intent.putExtra(LoginActivity.EXTRA_SCREEN, screen);
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test looks them up.
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks and waits until the request's progress dialog is closed. */
    private void request(int id) {
        activity.findViewById(id).performClick();
        // Relies on the click having shown a progress dialog; the wait keeps idling the main
        // looper until the reply has closed it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A logged-in account of the stand-in, as LdService holds it after login. */
    private LoginSession loggedIn(String phone) {
        // The account is created on the server first, so the real login inside TestSupport.logIn
        // succeeds and fills LdService.session.
        server.addAccount("player1", "abc123", phone);
        return TestSupport.logIn("player1", "abc123");
    }

    /**
     * Runs the whole registration form but does not wait, so each caller waits for whichever
     * screen or result it expects next.
     */
    private void registerAndSubmit(String phone) {
        type(R.id.register_phone_number, phone);
        request(R.id.register_phone_get_code);
        type(R.id.register_account_password, "abc123");
        type(R.id.register_phone_code, server.codeSentTo("register", phone));
        // Clicking the agreement label, not the checkbox, is enough to tick the agreement.
        view(R.id.register_accept_agreement_text).performClick();
        activity.findViewById(R.id.register_phone_register).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerByPhoneCreatesAndLogsIn() {
        start(0);
        assertEquals("手机注册", activity.getTitle().toString());
        type(R.id.register_phone_number, "13800000001");
        request(R.id.register_phone_get_code);
        assertEquals("验证码已发送", toast());
        // Right after the code is sent, the button shows a 60-second countdown in place of its
        // label.
        assertEquals("已发送60s", view(R.id.register_phone_get_code).getText().toString());
        // Moving the main looper clock by one second brings the label from 60s to 59s, so the
        // countdown ticks on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已发送59s", view(R.id.register_phone_get_code).getText().toString());
        type(R.id.register_account_password, "abc123");
        // Reads the code the server issued to this number for the "register" purpose, so the test
        // never has to guess it.
        type(R.id.register_phone_code, server.codeSentTo("register", "13800000001"));
        ((CheckBox) activity.findViewById(R.id.register_accept_agreement)).setChecked(true);
        activity.findViewById(R.id.register_phone_register).performClick();
        waitFor(() -> activity.isFinishing());
        String uid = server.uidOf(LdService.session.userName);
        // The uid comes from the server's record of the generated user name, while sign and token
        // come from the session the activity saved.
        assertEquals("0 " + uid + " " + LdService.session.sign + " " + LdService.session.token, results.get(0));
        // The stored session is keyed by "ld" followed by the uid and keeps the registration
        // phone.
        assertEquals("13800000001", LoginSession.getSession(activity, "ld" + uid).phone);
        // Waited for separately because these server events can arrive after the activity has
        // already finished.
        waitFor(() -> server.events().contains("login") && server.events().contains("register"));
    }

    @Test
    public void registerChecksItsInputBeforeSending() {
        start(0);
        // With an empty number the get-code button only shows a toast and sends nothing.
        activity.findViewById(R.id.register_phone_get_code).performClick();
        assertEquals("手机号不能为空", toast());
        // Each row holds a phone, a code, a password and the expected toast. Each row passes the
        // checks that failed the rows before it, so the rules run in this order: phone empty,
        // phone format, code empty, password, agreement. The last row is valid except that the
        // agreement is still unticked.
        String[][] cases = {
                {"", "123456", "abc123", "手机号不能为空"},
                {"12345", "123456", "abc123", "手机号格式错误"},
                {"13800000001", "", "abc123", "验证码不能为空"},
                {"13800000001", "123456", "abc", "登录密码需为6-20位字母或数字"},
                {"13800000001", "123456", "abc123", "请勾选<星辰用户服务协议>"},
        };
        for (String[] c : cases) {
            type(R.id.register_phone_number, c[0]);
            type(R.id.register_phone_code, c[1]);
            type(R.id.register_account_password, c[2]);
            activity.findViewById(R.id.register_phone_register).performClick();
            assertEquals(c[3], toast());
        }
        // No progress dialog was ever created, so every case was rejected before a request was
        // sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverRefusalIsToastedAndTheScreenStays() {
        start(0);
        type(R.id.register_phone_number, "13800000001");
        request(R.id.register_phone_get_code);
        type(R.id.register_account_password, "abc123");
        String code = server.codeSentTo("register", "13800000001");
        // Picks a code that cannot match the one sent: "000000", or "111111" when "000000" was the
        // one issued.
        type(R.id.register_phone_code, code.equals("000000") ? "111111" : "000000");
        view(R.id.register_accept_agreement_text).performClick();
        request(R.id.register_phone_register);
        assertEquals("验证码错误", toast());
        // After a refusal the form stays open and can still be submitted, and no login is
        // reported.
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.register_phone_register).isShown());
        assertTrue(results.isEmpty());
    }

    /** Registers with the phone, whose login the stand-in answers with flag "1": bind a phone. */
    private void registerToFirstBind(String phone) {
        // Makes the server answer this phone's login by asking for a phone to be bound, which
        // moves the activity to the bind screen.
        server.requireBind(phone);
        start(0);
        registerAndSubmit(phone);
        waitFor(() -> activity.findViewById(R.id.bind_phone_get_code) != null);
        assertEquals("绑定手机", activity.getTitle().toString());
        // The login has already succeeded at this point, but it is not reported while the bind
        // screen is showing.
        assertTrue(results.isEmpty());
    }

    @Test
    public void firstBindAfterLoginReportsTheLoginOnce() {
        registerToFirstBind("13800000002");
        // Binds a number other than the registration phone, so the asserts below can tell which
        // number was saved.
        type(R.id.bind_phone_number, "13800000012");
        request(R.id.bind_phone_get_code);
        type(R.id.bind_phone_code, server.codeSentTo("bind", "13800000012"));
        activity.findViewById(R.id.account_bind_phone).performClick();
        waitFor(() -> activity.isFinishing());
        LoginSession session = LdService.session;
        assertEquals("13800000012", server.phoneOf(session.userName));
        assertEquals(1, session.bindState);
        assertEquals("13800000012", LoginSession.getSession(activity, session.userName).phone);
        // The login is reported only after binding ends, and only once, even though the login
        // itself happened before the bind screen.
        assertEquals(1, results.size());
        assertEquals("0 " + session.uid + " " + session.sign + " " + session.token, results.get(0));
    }

    @Test
    public void accountCompleteShowsTheAccountAndStartsTheGame() {
        registerToFirstBind("13800000007");
        LoginSession session = LdService.session;
        // Backing out of the bind screen leads to the account screen rather than closing the
        // activity.
        activity.findViewById(R.id.account_back).performClick();
        assertEquals("账号：" + session.userName, view(R.id.login_account_username).getText().toString());
        assertEquals("密码：******", view(R.id.login_account_password).getText().toString());
        // On the account screen the same button id opens the bind screen again, and back returns
        // to the account screen.
        activity.findViewById(R.id.account_bind_phone).performClick();
        assertEquals("绑定手机", activity.getTitle().toString());
        activity.findViewById(R.id.account_back).performClick();

        CheckBox noToast = (CheckBox) activity.findViewById(R.id.account_no_toast);
        // The label next to the checkbox toggles it too. The clicks go label (on), box (off),
        // label (on), so it ends up checked.
        view(R.id.account_no_toast_chick).performClick();
        assertTrue(noToast.isChecked());
        noToast.performClick();
        assertFalse(noToast.isChecked());
        view(R.id.account_no_toast_chick).performClick();
        // Starting the game reports the pending login once and closes the activity. The checked
        // box is saved as noToast 1 on both the live session and the stored copy.
        activity.findViewById(R.id.account_start_game).performClick();
        assertEquals(1, session.noToast);
        assertEquals(Arrays.asList("0 " + session.uid + " " + session.sign + " " + session.token), results);
        assertTrue(activity.isFinishing());
        assertEquals(1, LoginSession.getSession(activity, session.userName).noToast);
    }

    @Test
    public void changePhoneChecksTheOldNumberThenBindsTheNewOne() {
        loggedIn("13800000003");
        // The change-phone screen opens with the current number filled in and locked, so the first
        // step can only verify the old number.
        start(LoginActivity.SCREEN_CHANGE_PHONE);
        EditText phone = (EditText) activity.findViewById(R.id.bind_phone_number);
        assertEquals("13800000003", phone.getText().toString());
        assertFalse(phone.isEnabled());
        request(R.id.bind_phone_get_code);
        type(R.id.bind_phone_code, server.codeSentTo("bind", "13800000003"));
        // A code sent to the old number, checked on the server, unlocks the second step, where the
        // same field ids now take the new number.
        request(R.id.account_bind_phone);
        assertEquals("绑定新手机", activity.getTitle().toString());

        type(R.id.bind_phone_number, "13800000004");
        request(R.id.bind_phone_get_code);
        type(R.id.bind_phone_code, server.codeSentTo("bind", "13800000004"));
        activity.findViewById(R.id.account_bind_phone).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("13800000004", server.phoneOf("player1"));
        assertEquals("13800000004", LoginSession.getSession(activity, "player1").phone);
        // Changing the phone is not a login: the activity returns result code 1 with a message
        // extra, and no login report is made.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("绑定成功", shadowOf(activity).getResultIntent().getStringExtra(LoginActivity.EXTRA_MESSAGE));
        assertTrue(results.isEmpty());
    }

    @Test
    public void changePasswordResetsItOnTheServer() {
        LoginSession session = loggedIn("13800000005");
        // The reset screen reuses the registration field ids and fills in the phone of the
        // logged-in account.
        start(LoginActivity.SCREEN_CHANGE_PASSWORD);
        assertEquals("13800000005", ((EditText) activity.findViewById(R.id.register_phone_number)).getText().toString());
        request(R.id.find_account_password_get_code);
        type(R.id.register_account_password, "new123");
        type(R.id.register_phone_code, server.codeSentTo("find", "13800000005"));
        activity.findViewById(R.id.forget_phone_password).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("new123", server.passwordOf("player1"));
        // A direct login with the old password is refused, which shows that the server really
        // replaced the password.
        assertEquals("用户名或密码错误", LoginResponse.parse(AccountRequest.postNow(TestSupport.SERVER + "/login",
                "userName", "player1", "password", "abc123")).message);
        // The in-memory session object returned by loggedIn is updated as well as the stored copy.
        assertEquals("new123", session.password);
        assertEquals("new123", LoginSession.getSession(activity, "player1").password);
    }

    @Test
    public void loginThatMustVerifyOpensVerifyPhone() {
        // Makes the server answer this phone's login with a demand for verification, so the
        // activity opens the verify screen instead of finishing.
        server.requireVerification("13800000006");
        start(0);
        registerAndSubmit("13800000006");
        waitFor(() -> activity.findViewById(R.id.verify_phone_number) != null);
        assertEquals("13800000006", view(R.id.verify_phone_number).getText().toString());
        assertTrue(results.isEmpty());
        request(R.id.verify_phone_get_code);
        // A five-digit code is rejected locally with a toast, and no progress dialog is left
        // showing.
        type(R.id.verify_phone_code, "12345");
        activity.findViewById(R.id.account_verify_phone).performClick();
        assertEquals("验证码格式错误！", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The real code for the "verify" purpose completes the login, which is then reported and
        // marks LdService as logged in.
        type(R.id.verify_phone_code, server.codeSentTo("verify", "13800000006"));
        activity.findViewById(R.id.account_verify_phone).performClick();
        waitFor(() -> activity.isFinishing());
        assertTrue(results.get(0).startsWith("0 " + LdService.session.uid + " "));
        assertTrue(LdService.loggedIn);
    }

    @Test
    public void backFromVerifyPhoneShowsTheAccount() {
        server.requireVerification("13800000007");
        start(0);
        registerAndSubmit("13800000007");
        waitFor(() -> activity.findViewById(R.id.verify_phone_number) != null);
        // Backing out of verification shows the account screen and still reports no login.
        activity.findViewById(R.id.account_back).performClick();
        assertEquals("账号：" + LdService.session.userName, view(R.id.login_account_username).getText().toString());
        assertTrue(results.isEmpty());
    }
}
