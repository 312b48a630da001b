package com.ld.sdk.account.api;

import static com.ld.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ld.sdk.account.model.BindInfo;
import com.ld.sdk.account.model.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {
    private SdkServer server;
    private final List<String> replies = new ArrayList<String>();
    private final ApiCallBack callBack = new ApiCallBack() {
        @Override
        public void onFinish(String str) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            replies.add(str);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(SdkServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AccountRequest request() {
        return AccountRequest.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginChecksThePassword() {
        server.addAccount("player1", "abc123", null);
        request().login("player1", "wrong1", callBack);
        waitFor(() -> replies.size() == 1);
        LoginResponse refused = LoginResponse.parse(replies.get(0));
        assertEquals(0, refused.code);
        assertEquals("用户名或密码错误", refused.message);

        request().login("player1", "abc123", callBack);
        waitFor(() -> replies.size() == 2);
        LoginResponse accepted = LoginResponse.parse(replies.get(1));
        assertEquals(1, accepted.code);
        assertEquals(server.uidOf("player1"), accepted.uid);
        assertEquals("player1", accepted.userName);
    }

    @Test
    public void registerRefusesAWrongCode() {
        request().sendRegisterCode("13800000001", callBack);
        waitFor(() -> replies.size() == 1);
        String code = server.codeSentTo("register", "13800000001");
        String wrong = code.equals("000000") ? "111111" : "000000";
        request().registerByPhone("13800000001", "abc123", wrong, callBack);
        waitFor(() -> replies.size() == 2);
        BindInfo refused = BindInfo.parseRegister(replies.get(1), "13800000001", "abc123");
        assertEquals(0, refused.code);
        assertEquals("验证码错误", refused.message);
    }
}
