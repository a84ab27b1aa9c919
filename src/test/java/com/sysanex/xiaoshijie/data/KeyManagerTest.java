/*
 * Checks KeyManager against settings read from system properties. get2 must equal a locally
 * computed hex HMAC-SHA256 under xsj.sign.secret, including for empty text, and get(0, true) must
 * return xsj.api.url.
 */
package com.sysanex.xiaoshijie.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sysanex.xiaoshijie.AppTestRunner;
import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Every signed request rests on get2: hex HMAC-SHA256 of the request string under the secret setting. */
@RunWith(AppTestRunner.class)
public class KeyManagerTest {

    /**
     * Clears the secret so that no later test in the JVM sees it.
     */
    @After
    public void clearSecret() {
        System.clearProperty("xsj.sign.secret");
    }

    @Test
    public void signsWithTheSecretSetting() throws Exception {
        System.setProperty("xsj.sign.secret", "s3cret");
        String text = "a=x+y&b=2&t=1700000000";
        assertEquals(hmac("s3cret", text), KeyManager.get2(text));
        assertNotEquals(hmac("other", text), KeyManager.get2(text));
        assertEquals(hmac("s3cret", ""), KeyManager.get2(""));
    }

    @Test
    public void urlsComeFromSettings() {
        String url = System.getProperty("xsj.api.url");
        System.setProperty("xsj.api.url", "http://127.0.0.1:1234/");
        try {
            assertEquals("http://127.0.0.1:1234/", KeyManager.get(0, true));
        } finally {
            // Restores the runner's URL so that later tests keep talking to the same stub server.
            System.setProperty("xsj.api.url", url);
        }
    }

    private static String hmac(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x on a byte yields two lowercase digits and prints negatives as unsigned, so -1
            // becomes ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
