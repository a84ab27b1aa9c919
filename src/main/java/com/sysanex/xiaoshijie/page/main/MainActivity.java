/*
 * Hosts the five bottom-navigation tabs in one container and ties the activity to the voice room
 * service and the minimized chat room bar. onCreate builds parallel tag and fragment arrays,
 * routes tab checks to showFragment, starts and binds the service, subscribes to MainViewModel
 * events and asks for permissions. onDestroy clears the listener, unbinds, and stops the service
 * unless a room is active. RoomInfoCache.inRoom() is the shared switch: it decides whether finish
 * closes the activity or sends the user to the home screen, and whether the service outlives
 * onDestroy.
 */
package com.sysanex.xiaoshijie.page.main;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.page.HomePostPlazaFragment;
import com.sysanex.xiaoshijie.page.common.FillInfoAc;
import com.sysanex.xiaoshijie.page.common.ForbiddenManager;
import com.sysanex.xiaoshijie.page.room.VoiceRoomService;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.context.FileManager;
import com.sysanex.xiaoshijie.util.dialog.ProgressDialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.PermissionAc;
import com.sysanex.xiaoshijie.view.base.bottomnavigation.BottomNavigationView;
import com.sysanex.xiaoshijie.view.base.bottomnavigation.OnItemCheckedListener;
import com.sysanex.xiaoshijie.view.room.ChatRoomMinimizeView;

import java.io.File;
import java.util.List;

/**
 * 应用的主Activity，包括5个Fragment：首页、广场、消息、个人主页、发现
 */
public class MainActivity extends BaseActivity{
    private MainViewModel mViewModel;
    private ChatRoomMinimizeView mRoomListMinimize;
    private boolean mFirst = true;
    private BottomNavigationView mMainBottomNav;
    /**
     * 用来对应每个Fragment的tag
     */
    private String[] mTagArray;
    /**
     * Each instance is created once in onCreate and is only added when the FragmentManager holds
     * nothing under its tag, for example after recreation the restored fragment is shown instead.
     */
    private BaseFragment[] mFragmentArray;

    public static void startActivity(final Activity activity){
        activity.startActivity(new Intent(activity,MainActivity.class));
        activity.overridePendingTransition(0,0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        mMainBottomNav = findViewById(R.id.main_bottom_nav);
        mRoomListMinimize = findViewById(R.id.room_list_minimize);
        // Index i in mTagArray is the tag of mFragmentArray[i], and both follow the bottom-nav
        // positions 0 to 4. Index 2 is the message list, which showFragment refers to by number,
        // so any reordering must keep both arrays and that 2 in step.
        mTagArray = new String[]{"home_frag","home_post_plaze_frag","msg_frag",MeFrag.TAG,DiscoveryFrag.TAG};
        mFragmentArray = new BaseFragment[]{new HomeFrag(),new HomePostPlazaFragment(),new MsgFrag(),new MeFrag(),new DiscoveryFrag()};
        // Entering opens the room cached in RoomInfoCache from whatever activity ContextManager
        // reports as current, not necessarily this one; nothing opens when that is null.
        mRoomListMinimize.setMinimizeClickListener(new ChatRoomMinimizeView.MinimizeClickListener() {
            @Override
            public void onEnterRoom() {
                Activity activity = ContextManager.getInstance().getCurrentActivity();
                if(activity != null){
                    RoomDetailActivity.startActivity(activity, RoomInfoCache.getInstance().getRoomInfo());
                }
            }

            @Override
            public void onExitRoom() {
                ChatRoomMinimizeManager.getInstance().exit();
                mRoomListMinimize.setVisibility(View.GONE);
            }
        });
        //启动后台服务：声音播放
        startService(new Intent(MainActivity.this.getSelf(),VoiceRoomService.class));
        //绑定服务
        bindService(MainActivity.this.getSelf());
        // onDestroy sets this listener back to null. Attaching loads the room cover and keeps the
        // bar hidden, detaching shows it again.
        ChatRoomMinimizeManager.getInstance().setChatRoomUiListener(new ChatRoomMinimizeManager.ChatRoomUiListener() {
            @Override
            public void onAttachChatRoom(RoomInfo roomInfo) {
                mRoomListMinimize.setRoomInfo(roomInfo.getCover_url());
                mRoomListMinimize.setVisibility(View.GONE);
            }
            @Override
            public void onDetachChatRoom() {
                mRoomListMinimize.setVisibility(View.VISIBLE);
            }
        });
        mMainBottomNav.setOnItemCheckedListener(new OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position) {
                showFragment(position);
            }
        });
        mMainBottomNav.check(0);
        //在ViewModel里执行一些必要的数据请求操作
        mViewModel = obtainViewModel();
        mViewModel.getEnterRoomEvent().observe(this, new Observer<RoomInfo>() {
            @Override
            public void onChanged(RoomInfo roomInfo) {
                RoomDetailActivity.startActivity(getSelf(),roomInfo);
            }
        });
        mViewModel.getToastEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String txt) {
                AppToast.show(txt);
            }
        });
        mViewModel.getFillInfoEvent().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                FillInfoAc.startActivity(getSelf(),userInfo);
            }
        });
        // true shows the blocking progress dialog while a room is created or joined, false
        // dismisses it, and null is ignored.
        mViewModel.getCreateRoomEvent().observe(getSelf(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if(flag != null){
                    if(flag){
                        ProgressDialogUtil.showDialog("正在进入房间...",getSupportFragmentManager());
                    }else{
                        ProgressDialogUtil.dismissDialog(getSupportFragmentManager());
                    }
                }
            }
        });
        mViewModel.judgeLoginState();
        ForbiddenManager.getInstance().init();
        //权限申请
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE
            ,Manifest.permission.RECORD_AUDIO};
        // The permission screen opens only when at least one of the three is missing; its answer
        // returns to onActivityResult under request code 7004.
        if(!PermissionAc.hasPermission(getSelf(), permissions)){
            PermissionAc.startActivityForResult(getSelf(), 7004, permissions);
        }
        delScreenShot();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 0 (Activity.RESULT_CANCELED) on the permission request calls the overridden
        // finish, so while a room is active the user lands on the home screen instead of the
        // activity closing.
        if(requestCode == 7004 && resultCode == 0){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) keeps onPostExecute from running, so the field has to be cleared here.
        if(mDelScreenShotTask != null){
            mDelScreenShotTask.cancel(true);
            mDelScreenShotTask = null;
        }
        ForbiddenManager.getInstance().destroy();
        ChatRoomMinimizeManager.getInstance().setChatRoomUiListener(null);
        //解绑服务
        unbindService(MainActivity.this.getSelf());
        //没有进入聊天室则关闭后台服务
        if(!RoomInfoCache.getInstance().inRoom()){
            // While a room is active the service started in onCreate is left running after this
            // activity is destroyed.
            stopService(new Intent(MainActivity.this.getSelf(),VoiceRoomService.class));
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        //若在聊天室中，不关闭页面而是返回桌面
        if(!RoomInfoCache.getInstance().inRoom()){
            super.finish();
        }else{
            // A HOME intent brings the launcher forward, leaving this activity and its fragments
            // alive underneath.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }
    /**
     * index is a bottom-navigation position, 0 to 4 in the same order as mTagArray.
     */
    public void setUnread(int index, int num) {
        mMainBottomNav.showBubble(index, num);
    }
    public void clearUnread(int index) {
        mMainBottomNav.clearBubble(index);
    }
    //获取ViewModel
    public MainViewModel obtainViewModel(){
        return ViewModelProviders.of(this).get(MainViewModel.class);
    }
    /**
     * Switches tabs in one transaction. Example: the first check(0) finds nothing, so the message
     * list (index 2) is added hidden and the home fragment added visible; a later check(2) finds
     * "msg_frag" and only shows it. If position 2 is opened first, it is added as the current
     * fragment and the pre-add is skipped later because its tag is then found.
     */
    private void showFragment(int position) {
        String tag = mTagArray[position];
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final List<Fragment> fragmentList = fragmentManager.getFragments();
        /*
          先遍历所有显示的Fragment，并隐藏
         */
        if (fragmentList != null && fragmentList.size() > 0) {
            // The fragment about to be shown is hidden too; the show added later in the same
            // transaction is applied after the hide, so it ends up visible.
            for(Fragment fragment : fragmentList){
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        if (currentFragment == null) {
            /*
             首次显示其他页面时，预先添加消息列表并隐藏
             */
            if (mFirst && position != 2 && fragmentManager.findFragmentByTag(mTagArray[2]) == null) {
                // mFirst limits the pre-add to one time; the tag lookup also skips it when the
                // message list is already in the manager.
                mFirst = false;
                transaction.add(R.id.main_container, mFragmentArray[2], mTagArray[2]);
                transaction.hide(mFragmentArray[2]);
            }
            currentFragment = mFragmentArray[position];
            transaction.add(R.id.main_container, currentFragment, tag);
        } else {
            transaction.show(currentFragment);
        }
        // commit only schedules the transaction, so a tag added here is found by findFragmentByTag
        // once it has run; the status bar color then comes from the fragment now current.
        transaction.commit();
        //设置状态栏背景色
        StatusBarUtil.setColor(this, getResources().getColor(currentFragment.getStatusBarColor()));
    }
    /**
     *
     * 删除appScreenshot目录下的所有截屏文件
     */
    private AsyncTask<Void,Void,Void> mDelScreenShotTask;
    /**
     * The null check keeps a second task from starting while one runs; onPostExecute clears the
     * field when it ends.
     */
    private void delScreenShot(){
        if(mDelScreenShotTask == null){
            mDelScreenShotTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    File screenDir = FileManager.getScreenshotDir();
                    // Only direct entries are deleted; File.delete returns false on a non-empty
                    // subdirectory and the result is not checked.
                    if(screenDir.exists() && screenDir.isDirectory()){
                        File[] files = screenDir.listFiles();
                        for(File item : files){
                            item.delete();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    mDelScreenShotTask = null;
                }
            }.execute();
        }
    }
    /**
     * Must stay paired with unbindService on the same mConnection, since unbinding a connection
     * that is not bound throws.
     */
    private void bindService(final Context context){
        context.bindService(new Intent(context,VoiceRoomService.class),mConnection,Context.BIND_AUTO_CREATE);
    }
    private void unbindService(final Context context){
        context.unbindService(mConnection);
    }
    /**
     * The binder is not kept, so the binding only affects the service's lifetime while it holds.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {}
        @Override
        public void onServiceDisconnected(ComponentName componentName) {}
    };
}
