/*
 * Decides how to open a room someone wants to enter. A room counted as locked asks for a password
 * unless the current account created it. The password goes to RoomRepository.verifyRoomPass, and
 * the room opens only after that check succeeds. Entering starts RoomDetailActivity from whatever
 * activity ContextManager reports as current.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.room.PasswordVerificationFrag;

import java.util.List;

public class ChatRoomUtil {

    public static void proEnterRoom(RoomInfo data) {

        Integer isLock = data.getIs_lock();

        // A missing is_lock counts as locked, matching how ChatRoomSettingActivity sets its lock
        // switch.
        boolean need=isLock==null||isLock==1;


        UserInfo creator = data.getCreator();

        // The creator skips the password even when the room is locked.
        if(creator!=null&&Util.equalNonNull(creator.getId(),UserInfoCache.getInstance().getAccount())){
            need=false;
        }

        if (need) {
            //需要密码
            AppToast.show(R.string.chatroom_locked);

            FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
            Context applicationContext = ContextManager.getInstance().getApplicationContext();
            // Without a fragment manager or context the dialog cannot be built. The call then ends
            // after the locked toast and the room is not entered.
            if(fragmentManager==null||applicationContext==null){
                return;
            }

            PasswordVerificationFrag verificationFrag = PasswordVerificationFrag.newInstance(applicationContext.getString(R.string.chatroom_set_pwd),
                    applicationContext.getString(R.string.chatroom_set_pwd_hint), 4);
            verificationFrag.setPasswordUpdateListener(new PasswordVerificationFrag.PasswordUpdateListener() {
                @Override
                public void onPasswordUpdate(final String pass) {
                    RoomRepository.getInstance().verifyRoomPass(data.getRoomid(), pass, new ListCallback<Void>() {
                        @Override
                        public void onSuccess(List<Void> data1) {
                            // The room is entered before the dialog is dismissed. A wrong password
                            // only shows the server message and leaves the dialog open for another
                            // try.
                            enterRoom(data);
                            DialogUtil.dismissDialog(verificationFrag);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            AppToast.show(msg);
                        }
                    });
                }
            });
            DialogUtil.showDialog(verificationFrag, fragmentManager, false);

        }else{
            enterRoom(data);
        }



    }


    private static void enterRoom(RoomInfo data) {
        Activity currentActivity = ContextManager.getInstance().getCurrentActivity();
        // With no current activity the request is dropped without any message.
        if(currentActivity!=null){
            RoomDetailActivity.startActivity(currentActivity,data);
        }
    }
}
