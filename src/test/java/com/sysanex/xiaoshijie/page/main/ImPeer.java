package com.sysanex.xiaoshijie.page.main;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.TestServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A second user's IM session on the stub server, driven by raw HTTP as another phone would. */
final class ImPeer {
    final String accid;
    private final String mToken;

    ImPeer(String[] account) {
        accid = account[1];
        synchronized (TestServer.get().store()) {
            mToken = TestServer.get().store().mUsers.get(accid).mImToken;
        }
        post("login");
    }

    JSONObject post(String path, Object... kv) {
        JSONObject body = new JSONObject();
        body.put("accid", accid);
        body.put("token", mToken);
        for (int i = 0; i < kv.length; i += 2) {
            body.put((String) kv[i], kv[i + 1]);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xsj.im.url") + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JSONObject r = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (r.getIntValue("code") != 200) {
                    throw new AssertionError(path + " answered " + r);
                }
                return r;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** Sits on a seat as the app writes it: a QueueInfo JSON under the index. */
    void sit(String roomId, int index, String nick) {
        JSONObject member = new JSONObject();
        member.put("account", accid);
        member.put("nick", nick);
        member.put("avatar", "");
        member.put("gender", 1);
        JSONObject q = new JSONObject();
        q.put("index", index);
        q.put("status", 2);
        q.put("volume", 0);
        q.put("charm", true);
        q.put("charm_value", 0);
        q.put("queue_member", member);
        post("queue/update", "roomId", roomId, "key", String.valueOf(index), "value", q.toJSONString());
    }

    /** A custom room message from this user; attach is the attachment's JSON. */
    void sendCustom(String roomId, String attach) {
        JSONObject m = new JSONObject();
        m.put("uuid", java.util.UUID.randomUUID().toString());
        m.put("type", "custom");
        m.put("attach", attach);
        post("room/send", "roomId", roomId, "msg", m);
    }
}
