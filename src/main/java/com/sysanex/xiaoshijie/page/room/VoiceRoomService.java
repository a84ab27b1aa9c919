/*
 * Keeps a foreground notification up while the user is in a voice room. onCreate starts
 * ChatRoomMinimizeManager and listens to it: entering a room posts a notification titled with the
 * room name, and exiting removes it. onDestroy detaches the listener before tearing the manager
 * down, then leaves the foreground state.
 */
package com.sysanex.xiaoshijie.page.room;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.page.main.RoomDetailActivity;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;

public class VoiceRoomService extends Service {

    public static final String TAG = "MyService";

    /**
     * Bound clients receive this binder, which exposes no methods of its own.
     */
    private VoiceRoomBinder mBinder = new VoiceRoomBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        ChatRoomMinimizeManager.getInstance().init();
        ChatRoomMinimizeManager.getInstance().setChatRoomStateListener(new ChatRoomMinimizeManager.ChatRoomStateListener() {
            @Override
            public void onEnterChatRoom(RoomInfo info) {
                showNotification(info.getRoom_name());
            }

            @Override
            public void onExitChatRoom() {
                // Passing true also removes the notification.
                stopForeground(true);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so the manager no longer holds this service's listener when it is
        // destroyed.
        ChatRoomMinimizeManager.getInstance().setChatRoomStateListener(null);
        ChatRoomMinimizeManager.getInstance().destroy();
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class VoiceRoomBinder extends Binder {

    }

    private void showNotification(String roomName) {
        Intent intent = new Intent(this, RoomDetailActivity.class);
        // The cached room goes to the activity as JSON under room_info; with no cached room the
        // activity starts without that extra.
        RoomInfo info = RoomInfoCache.getInstance().getRoomInfo();
        if (info != null) {
            intent.putExtra("room_info", JsonUtil.toJson(info));
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses one pending intent and
        // replaces its extras with the latest room.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
//            创建 通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later need a channel; its id is the package name and its visible
            // name is TAG.
            NotificationChannel channel = new NotificationChannel(getPackageName(), TAG, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(getApplicationContext(), channel.getId());
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }
        Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setContentTitle(Util.nullToEmpty(roomName))
                .setContentText("你正在房间中")
                .build();
        // The fixed id 1 means entering another room replaces the existing notification instead of
        // adding a second one.
        startForeground(1, notification);
    }
}
