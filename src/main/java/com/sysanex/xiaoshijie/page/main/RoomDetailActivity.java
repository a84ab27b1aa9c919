/*
 * Hosts the full-screen view of one chat room, built from a RoomInfo passed as JSON in the
 * launching intent. onCreate decodes that info, wires the message list, seat list, ID badge and
 * watch view to it, starts three controllers and a screenshot monitor, and registers finish and
 * reconnect listeners with ChatRoomMinimizeManager. How the page closes decides what the manager
 * is told: back and minimize set mMinimize so onDestroy detaches the room as minimized, while
 * exit() tells the manager to exit first. A new intent for a different room detaches this page
 * early and launches a fresh one, and mDetached then keeps onDestroy from touching the manager
 * again. The cut button captures the window on a background task and hands the saved file to the
 * share page.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.controller.ChatRoomBottomController;
import com.sysanex.xiaoshijie.chat.controller.ChatRoomInfoController;
import com.sysanex.xiaoshijie.chat.view.ChatRoomChairRcv;
import com.sysanex.xiaoshijie.chat.view.ChatRoomMsgList;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.ProgressDialog;
import com.sysanex.xiaoshijie.page.common.ShareAc;
import com.sysanex.xiaoshijie.page.room.ChatRoomBoardFrag;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.ScreenShotUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.context.FileManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.room.IDView;
import com.sysanex.xiaoshijie.view.room.WatchView;

import java.io.File;

import timber.log.Timber;

public class RoomDetailActivity extends BaseActivity {
    private ImageButton mRoomDetailBack;
    private ChatRoomMsgList mRoomDetailMsglist;
    private ChatRoomChairRcv mRoomDetailChairlist;
    private ImageButton mRoomDetailMenu;
    private ImageButton mRoomDetailCut;
    private IDView mRoomDetailId;
    private WatchView mRoomDetailWatch;
    private ImageButton mRoomDetailBoard;
    /**
     * Cleared by the first onConnecting call; after that, each connecting event shows the
     * reconnect dialog.
     */
    private boolean mFirstTime = true;
    /**
     * Passed to detachChatRoom in onDestroy; the on-screen back button, the system back key and
     * minimize() set it true, and exit() sets it false.
     */
    private boolean mMinimize;
    /**
     * Set once onNewIntent has already detached this page for a room switch, so onDestroy skips
     * the detach and leaves the manager's listeners alone, since by then they may belong to the
     * new page.
     */
    private boolean mDetached;
    private RoomInfo mRoomInfo;
    /**
     * Created lazily on the first reconnect; whether it exists also decides if the connected and
     * disconnected toasts appear.
     */
    private ProgressDialog mProgressDialog;
    private ChatRoomBottomController mChatRoomBottomController;
    private ChatRoomInfoController mChatRoomInfoController;
    private ChatRoomSpecialEffectController mChatRoomSpecialEffectController;
    private ScreenShotMonitor mScreenShotMonitor;
    /**
     * Non-null while a capture is in progress; cut() ignores taps until onPostExecute clears it.
     */
    private AsyncTask<Void, Void, String> mScreenShotTask;

    /**
     * Both overloads serialize roomInfo to JSON under the room_info extra; callers must pass a
     * non-null RoomInfo because onCreate reads mRoomInfo without a check.
     */
    public static void startActivity(Activity activity, RoomInfo roomInfo) {
        Intent intent = new Intent(activity, RoomDetailActivity.class);
        setIntentData(intent, roomInfo);
        activity.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, RoomInfo roomInfo) {
        Intent intent = new Intent(fragment.getContext(), RoomDetailActivity.class);
        setIntentData(intent, roomInfo);
        fragment.startActivity(intent);
    }

    /**
     * A null roomInfo adds no extra, which leaves getIntentData with nothing to read.
     */
    private static void setIntentData(Intent intent, RoomInfo roomInfo) {
        if (roomInfo != null)
            intent.putExtra("room_info", JsonUtil.toJson(roomInfo));
    }

    /**
     * Decodes the room_info extra and stores the result in RoomInfoCache before onCreate
     * initializes the controllers; missing or empty JSON leaves mRoomInfo unchanged.
     */
    private void getIntentData() {
        String json = this.getIntent().getStringExtra("room_info");
        if (!TextUtils.isEmpty(json)) {
            mRoomInfo = JsonUtil.fromJson(json, RoomInfo.class);
            RoomInfoCache.getInstance().setRoomInfo(mRoomInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_detail_ac);

        // Pads the root view by the status bar height and makes the bar transparent, so content
        // draws beneath it.
        StatusBarUtil.addStatusbarHeight(this, findViewById(R.id.room_detail_main));
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        mRoomDetailBack = (ImageButton) findViewById(R.id.room_detail_back);
        mRoomDetailMsglist = (ChatRoomMsgList) findViewById(R.id.room_detail_msglist);
        mRoomDetailChairlist = (ChatRoomChairRcv) findViewById(R.id.room_detail_chairlist);
        mRoomDetailMenu = (ImageButton) findViewById(R.id.room_detail_menu);
        mRoomDetailCut = (ImageButton) findViewById(R.id.room_detail_cut);
        mRoomDetailId = (IDView) findViewById(R.id.room_detail_id);
        mRoomDetailWatch = (WatchView) findViewById(R.id.room_detail_watch);
        mRoomDetailBoard = (ImageButton) findViewById(R.id.room_detail_board);

        mRoomDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the on-screen back button counts as minimizing, not exiting.
                mMinimize = true;
                finish();
            }
        });

        mRoomDetailMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showDialog(new MoreMenuFragment(), getSupportFragmentManager(), false);
            }
        });

        mRoomDetailCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cut();
            }
        });

        // Must run before the controllers are created and before mRoomInfo is read below.
        getIntentData();

        mChatRoomBottomController = new ChatRoomBottomController();
        mChatRoomBottomController.init(getSelf());

        mChatRoomInfoController = new ChatRoomInfoController();
        mChatRoomInfoController.init(this);

        mChatRoomSpecialEffectController = new ChatRoomSpecialEffectController();
        mChatRoomSpecialEffectController.init(getSelf());

        mScreenShotMonitor = new ScreenShotMonitor();
        mScreenShotMonitor.setIScreenShotFileListener(new ScreenShotMonitor.IScreenShotFileListener() {
            @Override
            public void onFileAdded(String filepath) {
                ShareAc.startActivity(getSelf(), filepath);
            }
        });
        mScreenShotMonitor.init(getSelf());

        // Both lists are keyed by the room id from the intent; attachChatRoom then registers this
        // room with the shared manager.
        mRoomDetailMsglist.setRoomId(mRoomInfo.getRoomid());
        mRoomDetailChairlist.setRoomId(mRoomInfo.getRoomid());
        ChatRoomMinimizeManager.getInstance().attachChatRoom(mRoomInfo);

        // Lets the manager close this page. The listener is cleared in onDestroy, or when the page
        // switches to another room, before that room's page is created.
        ChatRoomMinimizeManager.getInstance().setChatRoomUiFinishListener(
                new ChatRoomMinimizeManager.ChatRoomUiFinishListener(){
                    @Override
                    public void asfForFinish() {
                        RoomDetailActivity.this.finish();
                    }
                }
        );

        ChatRoomMinimizeManager.getInstance().setChatRoomReconnectListener(
                new ChatRoomMinimizeManager.ChatRoomReconnectListener() {
                    @Override
                    public void onConnecting() {
                        // The first connect happens on entering the room and shows no dialog
                        if (mFirstTime) {
                            mFirstTime = false;
                            return;
                        }
                        // The dialog is reused across reconnects. show and dismiss throw
                        // IllegalStateException once the activity state has been saved; the
                        // exception is ignored, so the dialog is simply skipped.
                        if (mProgressDialog == null) {
                            mProgressDialog = ProgressDialog.newInstance(true, "正在连接直播间...");
                        }
                        try {
                            mProgressDialog.show(getSupportFragmentManager(), "chatroom_reconnect");
                        } catch (IllegalStateException e) {

                        }
                    }

                    @Override
                    public void onDisconnected() {
                        // mProgressDialog is only non-null after a reconnect dialog was created,
                        // so the initial connect produces no toast.
                        if (mProgressDialog != null) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (IllegalStateException e) {

                            }
                            AppToast.show("连接直播间失败");
                        }
                    }

                    @Override
                    public void onConnected() {
                        if (mProgressDialog != null) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (IllegalStateException e) {

                            }
                            AppToast.show("连接直播间成功");
                        }
                    }

                    @Override
                    public void onNetBroken() {
                        AppToast.show("你已断网");
                    }
                }
        );

        // The badge shows the creator's lianghao value in the liang style when it is non-empty;
        // otherwise it shows the plain number unstyled. For example, an empty lianghao with number
        // 1001 displays 1001 without the liang style.
        UserInfo infoCreate = mRoomInfo.getCreator();
        mRoomDetailId.setLightMode(true);
        if (!TextUtils.isEmpty(infoCreate.getLianghao())) {
            mRoomDetailId.setData(infoCreate.getLianghao());
            mRoomDetailId.setLiang(true);
        } else {
            mRoomDetailId.setData(infoCreate.getNumber());
            mRoomDetailId.setLiang(false);
        }

        boolean follow = false;
        String idCreate = null;
        boolean self = false;
        if (infoCreate != null) {
            // Is_follow counts as following only when it equals 1; null or any other value means
            // not followed. self is true when the logged-in account matches the creator id.
            follow = infoCreate.getIs_follow() != null && infoCreate.getIs_follow() == 1;
            idCreate = infoCreate.getId();
            String idSelf = UserInfoCache.getInstance().getAccount();
            self = Util.equalNonNull(idSelf, idCreate);
        }
        mRoomDetailWatch.setCreateId(idCreate);
        mRoomDetailWatch.setSelf(self);
        mRoomDetailWatch.setFollow(follow);
        mRoomDetailWatch.setLock(mRoomInfo.getIs_lock());

        mRoomDetailBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialog(new ChatRoomBoardFrag(), getSupportFragmentManager());
            }
        });
    }

    /**
     * Unlike minimize(), this tells the manager to exit before finishing and clears mMinimize, so
     * onDestroy detaches the room as a full exit.
     */
    public void exit() {
        mMinimize = false;
        ChatRoomMinimizeManager.getInstance().exit();
        finish();
    }

    /**
     * Finishes with mMinimize set, so onDestroy detaches the room as minimized.
     */
    public void minimize() {
        mMinimize = true;
        finish();
    }

    /**
     * Pushes later changes of the lock state into the watch view.
     */
    public void updateWatchLock(Integer isLock) {
        mRoomDetailWatch.setLock(isLock);
    }

    public void updateWatchUI(boolean follow) {
        mRoomDetailWatch.setFollow(follow);
    }

    @Override
    protected void onDestroy() {
        // Skipped when onNewIntent has already detached this page, which avoids a second detach.
        if (!mDetached) {
            ChatRoomMinimizeManager.getInstance().detachChatRoom(mMinimize);
        }
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no share page opens
        // after this page is gone.
        if (mScreenShotTask != null) {
            mScreenShotTask.cancel(true);
        }
        // With the listener dropped first, any change the monitor handles after this point finds
        // no listener to call.
        mScreenShotMonitor.setIScreenShotFileListener(null);
        mScreenShotMonitor.destroy();
        if (!mDetached) {
            ChatRoomMinimizeManager.getInstance().setChatRoomReconnectListener(null);
            ChatRoomMinimizeManager.getInstance().setChatRoomUiFinishListener(null);
        }
        mChatRoomInfoController.destroy();
        mChatRoomBottomController.destroy();
        mChatRoomSpecialEffectController.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Screenshots taken while this page is paused are ignored by the monitor.
        mScreenShotMonitor.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScreenShotMonitor.resume();
    }

    @Override
    public void onBackPressed() {
        // The system back key also counts as minimizing.
        mMinimize = true;
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the intent makes later getIntent calls see the new room info.
        setIntent(intent);
        String json = getIntent().getStringExtra("room_info");
        if (!TextUtils.isEmpty(json)) {
            RoomInfo info = JsonUtil.fromJson(json, RoomInfo.class);
            // Switching to a different room: leave the current one and reopen with the new info
            if (info != null && !Util.equalNonNull(info.getRoomid(), mRoomInfo.getRoomid())) {
                // exit() finishes this page and clears mMinimize, so the detach below runs as a
                // full exit. mDetached then stops onDestroy from repeating it or clearing the
                // listeners the new page registers. An intent for the same room id does nothing
                // further.
                exit();
                ChatRoomMinimizeManager.getInstance().detachChatRoom(mMinimize);
                ChatRoomMinimizeManager.getInstance().setChatRoomReconnectListener(null);
                ChatRoomMinimizeManager.getInstance().setChatRoomUiFinishListener(null);
                mDetached = true;
                // The new page is launched from whichever activity is current; if none is tracked,
                // no page opens.
                Activity curr = ContextManager.getInstance().getCurrentActivity();
                if (curr != null) {
                    RoomDetailActivity.startActivity(curr, info);
                }
            }
        }
    }

    public ChatRoomChairRcv getChatRoomChairRcv() {
        return mRoomDetailChairlist;
    }

    /**
     * Only one capture runs at a time.
     */
    private void cut() {
        if (mScreenShotTask != null)
            return;

        mScreenShotTask = new AsyncTask<Void, Void, String>() {
            private Bitmap b2;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread, so the decor view is drawn into a bitmap before the
                // background step starts.
                View v = getWindow().getDecorView();
                Bitmap b = ScreenShotUtil.createBitmap(v);
                // The crop keeps the full width and drops statusBarHeight rows from the top: a
                // 1080x2340 capture with an 80-pixel bar becomes 1080x2260, starting at row 80.
                int statusBarHeight = DensityUtil.getStatusBarHeight(getSelf());
                // Crop off the status bar area
                b2 = Bitmap.createBitmap(b,
                        0, statusBarHeight,
                        b.getWidth(), b.getHeight() - statusBarHeight);
                ScreenShotUtil.refreshBitmap(v);
            }

            @Override
            protected String doInBackground(Void... voids) {
                if (b2 != null) {
                    try {
                        // Writes to the screenshot directory as <currentTimeMillis>.png; any
                        // exception is printed and the method returns null.
                        String file = String.format("%s%s%d.png", FileManager.getScreenshotDir().getPath(), File.separator, System.currentTimeMillis());
                        ScreenShotUtil.saveBitmap(b2, new File(file));
                        Timber.d("save file: %s", file);
                        return file;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Cleared first so another cut can start; a null path means b2 was null or the
                // save failed, and a failure toast is shown instead of the share page.
                mScreenShotTask = null;
                if (s != null) {
                    ShareAc.startActivity(getSelf(), s);
                } else {
                    AppToast.show(R.string.chatroom_cut_fail);
                }
            }
        }.execute();
    }

}
