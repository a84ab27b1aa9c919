/*
 * Gives MainActivity one-shot events: on construction it enters a fixed chat room once channel
 * info loads and checks whether the user's profile is complete, and on demand it creates a room
 * and resolves it to a RoomInfo. Results reach the activity only through three SingleLiveEvent
 * fields and the base class's toast, so navigation stays in the activity. Checked path by path,
 * createRoom always ends by posting false to mCreateRoomEvent, after the enter event when a room
 * is found. setValue is used throughout, so the repository callbacks must arrive on the main
 * thread.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Application;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.message.MessageRepository;
import com.sysanex.xiaoshijie.data.message.MsgChannel;
import com.sysanex.xiaoshijie.data.room.Channel;
import com.sysanex.xiaoshijie.data.room.CreateRoomBean;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

import java.util.List;

import timber.log.Timber;

/**
 * MainActivity的ViewModel
 */
public class MainViewModel extends BaseViewModel{
    //通知MainActivity填写个人信息
    private final SingleLiveEvent<UserInfo> mFillInfoEvent = new SingleLiveEvent<>();
    //通知MainActivity进入房间
    private final SingleLiveEvent<RoomInfo> mEnterRoomEvent = new SingleLiveEvent<>();
    //通知MainActivity显示或隐藏创建房间的等待框
    private final SingleLiveEvent<Boolean> mCreateRoomEvent = new SingleLiveEvent<>();

    /**
     * Both startup requests fire here, so they run once per ViewModel instance; ViewModelProviders
     * keeps that instance across configuration changes rather than recreating it with the
     * activity.
     */
    public MainViewModel(Application app){
        super(app);
        prepareMsgChannel();
    }

    private void prepareMsgChannel(){
        //获取消息频道信息
        MessageRepository.getInstance().getChannelInfo(new ListCallback<MsgChannel>() {
            @Override
            public void onSuccess(List<MsgChannel> data) {
                //进入默认聊天室
                EnterChatRoomData enterChatRoomData = new EnterChatRoomData("138285402");
                NIMClient.getService(ChatRoomService.class).enterChatRoomEx(enterChatRoomData, 0).setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Timber.d("enter room suc1");
                    }

                    @Override
                    public void onFailed(int code) {
                        Timber.d("enter room fail1: %d",code);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Timber.d("enter room error1: %s",throwable == null ? null : throwable.getLocalizedMessage());
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
        //获取用户信息
        UserRepository.getInstance().getUserInfo(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // After caching, the profile is posted when nick, birth or avatar is empty or
                // gender is null or 0; for example all text fields filled but gender 0 still opens
                // FillInfoAc.
                UserInfoCache.getInstance().setUserInfo(data);
                //如果信息没有填写完整，跳转到FillInfoAc等待用户填写
                if(TextUtils.isEmpty(data.getNick()) || TextUtils.isEmpty(data.getBirth()) || TextUtils.isEmpty(data.getAvatar())
                    || data.getGender() == null || data.getGender() == 0){
                    mFillInfoEvent.setValue(data);
                }
            }
            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }
    /**
     * 创建房间
     */
    public void createRoom(){
        //set true,显示等待框
        mCreateRoomEvent.setValue(true);
        //获取频道列表
        RoomRepository.getInstance().getChannelList(new ListCallback<Channel>() {
            @Override
            public void onSuccess(List<Channel> data) {
                // Without the matching channel the dialog is closed and no toast is shown.
                Channel channel = getMeetChannel(data);
                if(channel != null){
                    String channelId = channel.getChannel_id();
                    String cover_url = null;
                    // The cover falls back to null when no profile is cached yet, for example when
                    // the startup getUserInfo has not returned.
                    final UserInfo me = UserInfoCache.getInstance().getUserInfo();
                    if(me != null){
                        cover_url = me.getAvatar();
                    }
                    String name = buildChatroomName();
                    //创建房间
                    RoomRepository.getInstance().createRoom(channelId, name, cover_url, null, new ObjectCallback<CreateRoomBean>() {
                        @Override
                        public void onSuccess(CreateRoomBean data) {
                            setToast(getApplication().getString(R.string.chatroom_create_suc));
                            //enter room
                            enterRoom(data.getRoomid());
                        }
                        @Override
                        public void onFailed(int code, String msg) {
                            //错误码为10015时，进入用户房间列表中的第一个房间
                            if(code == 10015){
                                // The user's room list is fetched and its first entry entered; an
                                // empty list or a null first entry just closes the dialog without
                                // a toast.
                                UserRepository.getInstance().getRoomList(new ListCallback<RoomInfo>() {
                                    @Override
                                    public void onSuccess(List<RoomInfo> data) {
                                        if(data != null && data.size() > 0){
                                            RoomInfo room = data.get(0);
                                            if(room != null){
                                                // Returning leaves the dialog open; enterRoom closes
                                                // it once the room details arrive or fail.
                                                enterRoom(room.getRoomid());
                                                return;
                                            }
                                        }
                                        mCreateRoomEvent.setValue(false);
                                    }
                                    @Override
                                    public void onFailed(int code, String msg) {
                                        setToast(msg);
                                        mCreateRoomEvent.setValue(false);
                                    }
                                });
                            }else{
                                //弹出错误信息
                                setToast(msg);
                                //set false,隐藏等待框
                                mCreateRoomEvent.setValue(false);
                            }
                        }
                    });
                }else{
                    mCreateRoomEvent.setValue(false);
                }
            }
            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
                mCreateRoomEvent.setValue(false);
            }
        });
    }
    public void judgeLoginState(){}
    public SingleLiveEvent<RoomInfo> getEnterRoomEvent(){
        return mEnterRoomEvent;
    }

    public SingleLiveEvent<UserInfo> getFillInfoEvent() {
        return mFillInfoEvent;
    }

    public SingleLiveEvent<Boolean> getCreateRoomEvent() {
        return mCreateRoomEvent;
    }

    private String buildChatroomName(){
        // The cached nick is formatted into the chatroom_default_name string resource.
        return getApplication().getString(R.string.chatroom_default_name, UserInfoCache.getInstance().getNick());
    }

    /**
     * Fetches the full RoomInfo for the id; the enter event is posted before the dialog is
     * dismissed, and a failure toasts and dismisses.
     */
    private void enterRoom(String roomId){
        RoomRepository.getInstance().getRoomInfo(roomId, new ObjectCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                mEnterRoomEvent.setValue(data);
                mCreateRoomEvent.setValue(false);
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
                mCreateRoomEvent.setValue(false);
            }
        });
    }
    /**
     * Returns the first channel whose name equals the literal, or null for a null or empty list or
     * no match; a null channel name never matches because equals is called on the literal.
     */
    private Channel getMeetChannel(final List<Channel> list){
        if(list != null && list.size() > 0){
            for(Channel channel : list){
                if("邂逅".equals(channel.getChannel_name())){
                    return channel;
                }
            }
        }
        return null;
    }
}
