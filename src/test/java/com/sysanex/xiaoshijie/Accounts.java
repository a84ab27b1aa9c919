/*
 * Test helper that creates accounts on the stub server through its HTTP API. create walks through
 * sending the SMS code, registering, logging in and updating the profile, reading the SMS code
 * straight from the server's store, and call posts each form. Signed calls add a timestamp in
 * seconds and an HMAC over the key-sorted form, so the server checks them the same way it checks
 * the app's requests. A non-zero reply code or an I/O failure fails the test with an
 * AssertionError.
 */
package com.sysanex.xiaoshijie;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import stub.server.StubServer;

/** Test setup: users made on the stub server through its own API, as another phone would. */
public final class Accounts {
    public static final String PASSWORD = "abc12345";
    /**
     * Each run starts at the base plus a multiple of 100 taken from the nano clock, which leaves
     * each run 99 numbers before it reaches any other run's possible start; every account then
     * takes the next number.
     */
    private static final AtomicLong sPhone = new AtomicLong(13800000000L + System.nanoTime() % 1000000 * 100);

    private Accounts() {
    }

    /** A fresh registered phone whose profile is complete; returns {phone, accid, token}. */
    public static String[] create(String nick) {
        String phone = String.valueOf(sPhone.incrementAndGet());
        call("/api/service/sendSms", true, "phone", phone, "type", "register");
        // The code is read from the in-process server's store, so create needs TestServer to have
        // started that server; if xsj.api.url was given beforehand, get returns null.
        String code = TestServer.get().store().smsCode(phone, "register");
        call("/api/auth/register", true, "phone", phone, "password", PASSWORD, "code", code, "device", "test");
        JSONObject user = call("/api/auth/accountLogin", true, "account", phone, "password", PASSWORD, "device", "test")
                .getJSONObject("body");
        String token = user.getString("token");
        // Sent unsigned, with the login token as a form field.
        call("/api/user/updateUserInfo", false, "token", token, "nick", nick, "birth", "1998-08-02",
                "avatar", TestServer.get().store().baseUrl() + "/res/avatar.png", "gender", "1");
        return new String[]{phone, user.getString("accid"), token};
    }

    /** Posts a form to the stub server, signed as AppApi signs it; fails unless the reply code is 0. */
    public static JSONObject call(String path, boolean signed, String... keyValues) {
        // A TreeMap keeps the keys sorted, so the signed text is in key order; for example, phone,
        // t, type.
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        String body = form(params);
        if (signed) {
            params.put("t", String.valueOf(System.currentTimeMillis() / 1000));
            body = form(params);
            // The signature covers the body with t included and is appended last, outside the
            // signed text.
            body += "&sign=" + StubServer.hmac(body);
        }
        try {
            // The path's leading slash is dropped because the base URL ends with one.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xsj.api.url") + path.substring(1))
                    .openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (reply.getIntValue("code") != 0) {
                    throw new AssertionError(path + " answered " + reply);
                }
                return reply;
            }
        } catch (java.io.IOException e) {
            // HTTP error statuses also end up here, since getInputStream throws for them.
            throw new AssertionError(path, e);
        }
    }

    private static String form(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue()));
        }
        return s.toString();
    }
}
