/*
 * Passes each launching intent, including intents arriving through onNewIntent, to the WeChat
 * API's handleIntent, which calls back onReq or onResp. A response is forwarded to
 * WxCallbackMsgHelper before the activity finishes. Requests, and intents the API does not handle,
 * just close the activity.
 */
package com.sysanex.xiaoshijie.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysanex.xiaoshijie.thirdparty.wx.WxManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's answers to sign-in and share, hands it to WxCallbackMsgHelper and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WxManager.getInstance().getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WxCallbackMsgHelper.getInstance().notifyResult(resp);
        finish();
    }
}
