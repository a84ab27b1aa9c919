/*
 * Shows notification switches and keeps their state in PreferenceManager. onCreate binds the
 * views, attaches click handlers to three switches, and then sets each switch from its stored
 * preference value. A click flips that switch, reports the new state with a fixed numeric code to
 * NotificationSetMsgHelper, and shows a success toast. The preference itself is written only in
 * onPause, which copies the three current switch states back.
 */
package com.sysanex.xiaoshijie.page.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.main.NotificationSetMsgHelper;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.SetToggleView1;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

/**
 * Desc: 消息通知页面
 */
public class MsgNotificationAc extends BaseActivity {
    private TitleLayout mMsgNotificationTitlelayout;
    private SetToggleView1 mMsgNotificationWatch;
    private SetToggleView1 mMsgNotificationLike;
    private SetToggleView1 mMsgNotificationAt;
    private SetToggleView1 mMsgNotificationComment;
    private SetToggleView1 mMsgNotificationGift;
    
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MsgNotificationAc.class);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_notification_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        
        mMsgNotificationTitlelayout = (TitleLayout) findViewById(R.id.msg_notification_titlelayout);
        mMsgNotificationWatch = (SetToggleView1) findViewById(R.id.msg_notification_watch);
        mMsgNotificationLike = (SetToggleView1) findViewById(R.id.msg_notification_like);
        mMsgNotificationAt = (SetToggleView1) findViewById(R.id.msg_notification_at);
        mMsgNotificationComment = (SetToggleView1) findViewById(R.id.msg_notification_comment);
        mMsgNotificationGift = (SetToggleView1) findViewById(R.id.msg_notification_gift);
        
        mMsgNotificationTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        // Each handler computes the new state as the inverse of checked() before calling check(),
        // so the value sent to the helper matches what is shown. For example, if the stored value
        // is true, a tap gives isCheck false, check(false) runs, and code 10003 is sent with
        // false.
        mMsgNotificationWatch.setOnCheckChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = !mMsgNotificationWatch.checked();
                mMsgNotificationWatch.check(isCheck);
                NotificationSetMsgHelper.getInstance().notifyNotificationSetChange(10003, isCheck);
                AppToast.show(R.string.set_suc);
            }
        });
        
        // Same toggle pattern for mMsgNotificationLike, reported to the helper under code 105.
        mMsgNotificationLike.setOnCheckChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = !mMsgNotificationLike.checked();
                mMsgNotificationLike.check(isCheck);
                NotificationSetMsgHelper.getInstance().notifyNotificationSetChange(105, isCheck);
                AppToast.show(R.string.set_suc);
            }
        });
        
        // Same toggle pattern for mMsgNotificationComment, reported to the helper under code 106.
        mMsgNotificationComment.setOnCheckChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = !mMsgNotificationComment.checked();
                mMsgNotificationComment.check(isCheck);
                NotificationSetMsgHelper.getInstance().notifyNotificationSetChange(106, isCheck);
                AppToast.show(R.string.set_suc);
            }
        });
        
        // Initial states are read from PreferenceManager each time the page is created, so they
        // reflect whatever onPause last saved.
        mMsgNotificationWatch.check(PreferenceManager.getNofiticationWatch());
        mMsgNotificationLike.check(PreferenceManager.getNofiticationPostLike());
        mMsgNotificationComment.check(PreferenceManager.getNofiticationPostComment());
    }
    
    @Override
    protected void onPause() {
        // Clicks do not write preferences. A flipped switch is persisted only once the page
        // pauses, such as when it is closed or sent to the background, and the next onCreate reads
        // those saved values.
        super.onPause();
        PreferenceManager.setNofiticationWatch(mMsgNotificationWatch.checked());
        PreferenceManager.setNofiticationPostLike(mMsgNotificationLike.checked());
        PreferenceManager.setNofiticationPostComment(mMsgNotificationComment.checked());
    }
}
