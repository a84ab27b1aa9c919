/*
 * Static entry point for HTTP requests, built on a single HttpApi configured in init. Each request
 * sends a new empty header map and the URL unchanged. The sign variants first add a "sign" entry
 * computed from the sorted parameters. init must run before any request, because every method
 * calls through sHttpApi, and while that is null a call throws NullPointerException.
 */
package com.sysanex.xiaoshijie.http;

import com.sysanex.xiaoshijie.data.KeyManager;
import com.sysanex.xiaoshijie.thirdparty.http.HttpApi;
import com.sysanex.xiaoshijie.thirdparty.http.HttpConfig;
import com.sysanex.xiaoshijie.thirdparty.http.callback.OnProgressUpdateListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class AppApi {
    /**
     * Both base URLs come from KeyManager when the class loads, with only the boolean telling them
     * apart.
     */
    private static final String URL = KeyManager.get(0, true);
    private static final String URL_TEST = KeyManager.get(0, false);
    private static HttpApi sHttpApi;
    private static HttpConfig sHttpConfig;

    public static void init() {
        sHttpApi = new HttpApi();
        // debug(false) is set here along with the main and test URLs, so which URL HttpApi uses is
        // decided inside HttpConfig.
        sHttpConfig = new HttpConfig().debug(false)
                                      .url(URL)
                                      .testUrl(URL_TEST);

        sHttpApi.config(sHttpConfig);
    }

    public static void get(String url, Callback<ResponseBody> callback) {
        sHttpApi.get(getFullPath(url), buildHeaderMap(), buildEmptyMap(), callback);
    }

    public static void get(String url, Map<String, Object> params, Callback<ResponseBody> callback) {
        sHttpApi.get(getFullPath(url), buildHeaderMap(), params, callback);
    }

    /**
     * The caller's map is changed in place. The sign is computed before "sign" is added, but an
     * existing "sign" entry would be part of the signed string and then replaced. With null params
     * no sign is added.
     */
    public static void signGet(String url, Map<String, Object> params, Callback<ResponseBody> callback) {
        if (params != null) {
            params.put("sign", getSignValue(params));
        }
        sHttpApi.get(getFullPath(url), buildHeaderMap(), params, callback);
    }

    public static void post(String url, Callback<ResponseBody> callback) {
        sHttpApi.post(getFullPath(url), buildHeaderMap(), buildEmptyMap(), callback);
    }

    public static void post(String url, Map<String, Object> params, Callback<ResponseBody> callback) {
        sHttpApi.post(getFullPath(url), buildHeaderMap(), params, callback);
    }

    public static void signPost(String url, Map<String, Object> params, Callback<ResponseBody> callback) {
        if (params != null) {
            params.put("sign", getSignValue(params));
        }
        sHttpApi.post(getFullPath(url), buildHeaderMap(), params, callback);
    }

    /**
     * The URL is passed as given, not through getFullPath.
     */
    public static void upload(String url, File file, Map<String, String> body, Callback<ResponseBody> callback) {
        sHttpApi.upload(url, file, buildHeaderMap(), body, callback);
    }

    public static void upload(String url, File file, Map<String, String> body, OnProgressUpdateListener onProgressUpdateListener, Callback<ResponseBody> callback) {
        sHttpApi.upload(url, file, buildHeaderMap(), body, onProgressUpdateListener, callback);
    }

    private static Map<String, Object> buildEmptyMap() {
        return new HashMap<>();
    }

    /**
     * A new, empty map on each call, so requests carry no extra headers.
     */
    private static Map<String, String> buildHeaderMap() {
        return new HashMap<>();
    }

    /**
     * Returns the URL text unchanged.
     */
    private static String getFullPath(String url) {
        return String.format("%s", url);
    }

    private static String getSignValue(Map<String, Object> params) {
        List<Map.Entry<String, Object>> infos = new ArrayList<>(params.entrySet());
        // Orders entries by key in ascending String.compareTo order. A null key compares equal to
        // everything, so its place in the order is not fixed.
        Collections.sort(infos, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                if (o1 == null || o2 == null || o1.getKey() == null || o2.getKey() == null) {
                    return 0;
                }
                return o1.getKey()
                         .compareTo(o2.getKey());
            }
        });

        Iterator<Map.Entry<String, Object>> iterator = infos.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> item = iterator.next();
            // Each pair becomes key=value&, with the value taken through String.valueOf and
            // URL-encoded. For {b=2, a="x y"} this gives "a=x+y&b=2&".
            stringBuilder.append(String.format("%s=%s&", item.getKey(), URLEncoder.encode(String.valueOf(item.getValue()))));
        }
        String toSign = stringBuilder.toString();
        // Drops the trailing '&', giving "a=x+y&b=2". An empty map yields an empty string.
        if (stringBuilder.length() > 0) {
            toSign = stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        // The sign value is whatever KeyManager.get2 returns for the joined string.
        return KeyManager.get2(toSign);
    }
}
