// Stand-in for the Alipay SDK's PayTask (billing; the provider is not here). It answers unpaid
// (resultStatus 6001, user cancelled). Only tests may set sPaidForTests: then it tells the stub
// server as the provider would (POST {api base URL}api/pay/notify, form params out_trade_no from
// the order info and trade_status=TRADE_SUCCESS) and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** For tests only: true makes payments succeed. */
    public static volatile boolean sPaidForTests = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (sPaidForTests && notifyPaid(orderInfo)) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }

    private static boolean notifyPaid(String orderInfo) {
        try {
            String tradeNo = null;
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("out_trade_no=")) {
                    tradeNo = URLDecoder.decode(pair.substring("out_trade_no=".length()), "UTF-8");
                }
            }
            if (tradeNo == null) {
                return false;
            }
            String base = System.getProperty("xsj.api.url", System.getenv("XSJ_API_URL"));
            if (base == null) {
                base = "http://127.0.0.1:8080/";
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "api/pay/notify").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS";
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            return code == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
