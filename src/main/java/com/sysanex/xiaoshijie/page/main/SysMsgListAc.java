/*
 * Shows a SysMsgList under a title bar, using the "title" and "room_id" extras that startActivity
 * puts into the Intent. The back button on the title bar finishes the activity.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.view.SysMsgList;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

/**
 * 系统消息列表
 */
public class SysMsgListAc extends BaseActivity {

    private TitleLayout mSysMsgListTitle;
    private SysMsgList mSysMsgList;

    /**
     * These extra keys must match the ones read in onCreate. A null title or room id is stored as
     * null and read back as null.
     */
    public static void startActivity(Fragment fragment, String title, String roomId) {
        Intent intent = new Intent(fragment.getContext(), SysMsgListAc.class);
        intent.putExtra("title", title);
        intent.putExtra("room_id", roomId);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_msg_list_ac);
        mSysMsgListTitle = findViewById(R.id.sys_msg_list_title);
        mSysMsgList = findViewById(R.id.sys_msg_list);

        mSysMsgListTitle.setTitle(getIntent().getStringExtra("title"));
        mSysMsgListTitle.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 列表在 attach 时按房间 id 拉取消息
        mSysMsgList.setRoomId(getIntent().getStringExtra("room_id"));
    }
}
