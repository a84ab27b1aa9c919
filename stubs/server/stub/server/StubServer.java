package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stub.server.im.ImServer;

/**
 * Stand-in for the app's backend (the HTTP API under /api/ that http/AppApi calls), on
 * 127.0.0.1 with in-memory state. It also serves uploads (/files/) and placeholder images
 * (/res/), and hosts the IM part under /im/.
 */
public class StubServer {
    /** Paths the app sends through AppApi.signGet/signPost. */
    static final Set<String> SIGNED = new HashSet<>(Arrays.asList(
            "/api/lottery/getGiftBackpackInfo", "/api/lottery/getWinningPrizeList", "/api/auth/accountLogin",
            "/api/auth/bindPhone", "/api/auth/findPassword", "/api/auth/logout", "/api/auth/register",
            "/api/auth/wxLogin", "/api/banner/getIndexBannerList", "/api/banner/getRoomBannerList",
            "/api/comment/delete", "/api/comment/getList", "/api/comment/publish", "/api/follow/add",
            "/api/follow/delete", "/api/lottery/diamondDeal", "/api/lottery/goldDeal", "/api/posts/delete",
            "/api/posts/publish", "/api/recharge/createOrder", "/api/recharge/getOrderPayInfo",
            "/api/recharge/getPayProtocol", "/api/room/close", "/api/service/reportUserEnterRoom",
            "/api/service/reportUserLeaveRoom", "/api/service/sendSms", "/api/user/bindAlipaySendSms",
            "/api/user/getGiftWallInfo", "/api/userlike/add", "/api/userlike/delete"));

    public interface Api {
        Object handle(Req r);
    }

    /** A reply written as it is, without the envelope. */
    public static class Raw {
        final String mText;

        public Raw(String text) {
            mText = text;
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private final ImServer mIm = new ImServer();
    private final Map<String, Api> mRoutes = new HashMap<>();

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mStore = new Store("http://127.0.0.1:" + port(), mIm);
        new AccountApi(mStore).register(mRoutes);
        new PostApi(mStore).register(mRoutes);
        new RoomApi(mStore).register(mRoutes);
        new WalletApi(mStore).register(mRoutes);
        mServer.createContext("/api/", this::onApi);
        mServer.createContext("/files/", ex -> {
            Store.Upload u = mStore.mFiles.get(ex.getRequestURI().getPath().substring(7));
            if (u == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, u.mType, u.mData);
            }
        });
        mServer.createContext("/res/", ex -> {
            String name = ex.getRequestURI().getPath();
            // A colour drawn from the name, no channel above 0x6f, so white words on it reach 5:1.
            int rgb = 0x202020 | (name.hashCode() & 0x4f4f4f);
            if (name.endsWith(".gif")) {
                send(ex, 200, "image/gif", gif(rgb));
            } else {
                send(ex, 200, "image/png", png(rgb));
            }
        });
        mIm.register(mServer, "/im/");
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The in-memory state, for tests. */
    public Store store() {
        return mStore;
    }

    public ImServer im() {
        return mIm;
    }

    public static void main(String[] args) {
        String p = System.getenv("XSJ_STUB_PORT");
        StubServer server = start(p == null || p.isEmpty() ? 8080 : Integer.parseInt(p));
        System.out.println("stub server listening on http://127.0.0.1:" + server.port() + "/");
    }

    private void onApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object reply;
        int code = 0;
        try {
            Req r = parse(ex, path);
            Api api = mRoutes.get(path);
            if (api == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (SIGNED.contains(path) && !signOk(r.mParams)) {
                throw new ApiException(10002);
            }
            synchronized (mStore) {
                reply = api.handle(r);
            }
        } catch (ApiException e) {
            code = e.mCode;
            reply = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 10004;
            reply = null;
        }
        if (reply instanceof Raw) {
            send(ex, 200, "text/plain; charset=utf-8", ((Raw) reply).mText.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("body", reply);
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req(mStore, ex.getRequestMethod(), path);
        parseForm(ex.getRequestURI().getRawQuery(), r.mParams);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.mParams);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) {
            marks.add(i);
        }
        for (int n = 0; n + 1 < marks.size(); n++) {
            int start = marks.get(n) + delim.length + 2;
            int end = marks.get(n + 1) - 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                continue;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.mFile = data;
                r.mFileName = fileName;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        r.mFileType = line.substring(13).trim();
                    }
                }
            } else if (name != null) {
                r.mParams.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The sign as data/KeyManager.get2 makes it over the string AppApi.getSignValue builds. */
    @SuppressWarnings("deprecation")
    static boolean signOk(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null) {
            return false;
        }
        String t = params.get("t");
        if (t != null) {
            try {
                if (Math.abs(Store.now() - Long.parseLong(t)) > 300) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue()));
            }
        }
        return sign.equals(hmac(sb.toString()));
    }

    public static String hmac(String message) {
        String secret = System.getProperty("xsj.sign.secret");
        if (secret == null || secret.isEmpty()) {
            secret = System.getenv("XSJ_SIGN_SECRET");
        }
        if (secret == null || secret.isEmpty()) {
            secret = "local-sign-secret";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A solid 16x16 PNG. */
    static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[4096];
        byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A solid 1x1 GIF of two 100 ms frames, so that it animates and ends. */
    static byte[] gif(int rgb) {
        byte[] frame = {0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0});
        out.writeBytes(frame);
        out.writeBytes(frame);
        out.write(0x3b);
        return out.toByteArray();
    }
}
