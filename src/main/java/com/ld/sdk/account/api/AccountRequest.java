/*
 * Sends the SDK's account calls as form POSTs to one server URL, read from the ld_sdk_server
 * string resource. Each named call only picks a path and name/value pairs and hands them to post.
 * post runs postNow on a new thread and passes the reply, or null, to the main looper for the
 * callback. The single instance is shared by all callers and keeps its URL for the life of the
 * process.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.common.util.ResIdManger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The SDK server's account calls. Each is a form POST made off the UI thread; the reply body, or
 * null on failure, reaches the callback on the UI thread.
 */
public class AccountRequest {
    private static AccountRequest instance;
    private final String serverUrl;

    private AccountRequest(Context context) {
        // Read once; later getInstance calls ignore their context.
        serverUrl = context.getResources().getString(ResIdManger.getResId(context, "string", "ld_sdk_server"));
    }

    public static synchronized AccountRequest getInstance(Context context) {
        if (instance == null) {
            // The application context is used so that the long-lived singleton holds no activity.
            instance = new AccountRequest(context.getApplicationContext());
        }
        return instance;
    }

    public void login(String userName, String password, ApiCallBack callBack) {
        post("login", callBack, "userName", userName, "password", password);
    }

    public void sendRegisterCode(String phone, ApiCallBack callBack) {
        // The code calls share the "code" path; the type value tells register, bind, verify and
        // find codes apart.
        post("code", callBack, "phone", phone, "type", "register");
    }

    public void registerByPhone(String phone, String password, String code, ApiCallBack callBack) {
        post("register", callBack, "phone", phone, "password", password, "code", code);
    }

    public void sendBindCode(String phone, String uid, ApiCallBack callBack) {
        post("code", callBack, "phone", phone, "uid", uid, "type", "bind");
    }

    public void bindPhone(String phone, String uid, String code, ApiCallBack callBack) {
        post("bindPhone", callBack, "phone", phone, "uid", uid, "code", code);
    }

    /** The code goes to the phone that the account holds. */
    public void sendVerifyCode(String uid, ApiCallBack callBack) {
        post("code", callBack, "uid", uid, "type", "verify");
    }

    public void verifyPhone(String userName, String password, String code, ApiCallBack callBack) {
        post("verifyPhone", callBack, "userName", userName, "password", password, "code", code);
    }

    public void getFindPasswordCode(String phone, ApiCallBack callBack) {
        post("code", callBack, "phone", phone, "type", "find");
    }

    public void resetPassword(String phone, String password, String code, ApiCallBack callBack) {
        post("resetPassword", callBack, "phone", phone, "password", password, "code", code);
    }

    /** The account center's data of the account: VIP level, coupons, gift bags and orders. */
    public void getAccountData(String uid, String token, ApiCallBack callBack) {
        post("account", callBack, "uid", uid, "token", token);
    }

    /**
     * Posts the name/value pairs to path on the server; a null callBack sends and forgets.
     */
    public void post(final String path, final ApiCallBack callBack, final String... pairs) {
        // Each call starts its own thread, with no pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = postNow(serverUrl + "/" + path, pairs);
                if (callBack != null) {
                    // The reply is handed to the main looper so that the callback can touch views
                    // directly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinish(reply);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Blocking form POST; gives the reply body, or null on any failure.
     */
    public static String postNow(String url, String... pairs) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are read two at a time, and an odd trailing name is ignored. A null value
            // drops its pair, so ("phone", "a b", "uid", null, "type", "bind") sends
            // phone=a+b&type=bind.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i + 1] == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                // Only values are URL-encoded; names are appended as given.
                form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 seconds, which shows up as a null
            // reply.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 gives null, so the caller cannot tell a server error from
            // a network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions never reach the caller; the stack trace is printed and null is returned.
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null return.
                conn.disconnect();
            }
        }
    }
}
