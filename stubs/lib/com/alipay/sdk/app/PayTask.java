// Stand-in for the Alipay SDK's PayTask (billing, provider not here): answers unpaid (6001). Only tests set
// sPaidForTests: then it POSTs {api URL}api/pay/notify (out_trade_no, trade_status=TRADE_SUCCESS), answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    /** For tests only: true makes payments succeed. */
    public static volatile boolean sPaidForTests = false;

    /**
     * The activity is ignored, and payV2 ignores showLoading, so no payment screen ever opens as
     * it does with the Alipay SDK.
     */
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
        // The Alipay SDK fills result with the signed payment reply; here it stays empty even for
        // 9000.
        result.put("result", "");
        return result;
    }

    private static boolean notifyPaid(String orderInfo) {
        try {
            Matcher m = Pattern.compile("(?:^|[&\"])out_trade_no=([^&\"]*)").matcher(orderInfo);
            if (!m.find()) {
                return false;
            }
            String tradeNo = URLDecoder.decode(m.group(1), "UTF-8");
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
