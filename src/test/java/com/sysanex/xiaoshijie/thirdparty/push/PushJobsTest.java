/*
 * These tests check that a clicked push opens the web page it carries, whether the click arrives
 * through PushAgent's notificationClicked with an extra map or as UmengPushActivity started with a
 * JSON body extra. V records the intents the app starts and is reset before and after each test,
 * so intents from one test never reach another. A push whose url_type is 1, one without a url, and
 * a body that is not JSON each start nothing and leave the push activity open.
 */
package com.sysanex.xiaoshijie.thirdparty.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.common.WebAc;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.sysanex.xiaoshijie.page.main.V;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PushJobsTest {

    @Before
    @After
    public void reset() {
        V.reset();
    }

    private static UmengPushActivity vendorClick(String body) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UmengPushActivity.class).putExtra("body", body);
        UmengPushActivity push = Robolectric.buildActivity(UmengPushActivity.class, intent).setup().get();
        Ui.waitFor("the push message", () -> true);
        return push;
    }

    @Test
    public void pushClicksOpenThePushedPage() {
        MainActivity main = Ui.login(Accounts.create("推送者"));
        Map<String, String> extra = new HashMap<>();
        extra.put("url_type", "2");
        extra.put("url", "http://127.0.0.1/push/a");
        PushAgent.getInstance(main).notificationClicked(new UMessage(extra));
        Intent page = V.started();
        assertEquals(WebAc.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/push/a", page.getStringExtra("url"));

        UmengPushActivity push = vendorClick("{\"url_type\":2,\"url\":\"http://127.0.0.1/push/b\"}");
        page = V.started();
        assertEquals(WebAc.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/push/b", page.getStringExtra("url"));
        assertTrue(push.isFinishing());
    }

    @Test
    public void pushesWithoutAPageUrlOpenNothing() {
        for (String body : new String[]{"{\"url_type\":1,\"url\":\"http://127.0.0.1/push/c\"}", "{\"url_type\":2}", "not json"}) {
            UmengPushActivity push = vendorClick(body);
            assertNull(V.started());
            assertFalse(push.isFinishing());
        }
    }
}
