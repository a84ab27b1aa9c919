/*
 * Handles a clicked Umeng notification by parsing the intent's "body" extra as JSON into a
 * PushBean and routing it, where a URL-type bean with a url opens WebAc and closes this relay
 * activity.
 */
package com.sysanex.xiaoshijie.thirdparty.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.common.WebAc;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.umeng.message.UmengNotifyClickActivity;

public class UmengPushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_push_ac);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        // fromJson returns null when parsing fails, and proPushBean then does nothing.
        PushBean bean = JsonUtil.fromJson(body, PushBean.class);
        proPushBean(this, bean);
    }

    public static void proPushBean(Activity activity, PushBean bean) {
        if (bean != null) {
            // Any other type, including 0 from an absent field, matches no case and leaves the
            // activity open.
            switch (bean.getUrl_type()) {
                case PushBean.TYPE_JUMP_PAGE:
                    //todo 页面跳转操作

                    break;
                case PushBean.TYPE_JUMP_URL:
                    String pageUrl = bean.getUrl();
                    // A null url skips both opening the page and finish, so this activity stays on
                    // screen.
                    if (pageUrl != null) {
                        // 打开页面
                        WebAc.startActivity(activity, pageUrl);
                        // 关闭当前这个只做中转用户的Ac
                        activity.finish();
                    }
                    break;
            }
        }
    }
}
