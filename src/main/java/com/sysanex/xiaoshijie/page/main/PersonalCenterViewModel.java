/*
 * Loads profile, posts and received gifts for the signed-in user or a target user, and sends
 * follow and unfollow requests through the user and follow repositories. Results go out through
 * single-shot events that PersonalCenterActivity observes. The self and target variants of each
 * load post to the same event, so the screen handles both cases with one observer. Every failure
 * is routed to setToast, from the base class, with the server message.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Application;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.follow.FollowRepository;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

import java.util.List;

public class PersonalCenterViewModel extends BaseViewModel {

    //个人信息
    public final UserInfo userInfo = new UserInfo();

    /**
     * Carries each loaded profile to the activity, whether it belongs to the signed-in user or to
     * the target.
     */
    private SingleLiveEvent<UserInfo> mFinishEvent = new SingleLiveEvent<>();

    /**
     * Shared by getPostsList and getTargetPostsList; it carries the raw post list from the
     * response page.
     */
    private SingleLiveEvent<List<Post>> mMyPostEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<List<Gift>> mMyGiftReceiveEvent = new SingleLiveEvent<>();

    /**
     * Carry no value; observers only need to know that the follow call succeeded.
     */
    private SingleLiveEvent<Void> mAddFollowEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> mdelFollowEvent = new SingleLiveEvent<>();

    public PersonalCenterViewModel(Application application) {
        super(application);
    }

    /**
     * Fills userInfo from the cache with no network call, so bound views have values until
     * getUserInfo returns.
     */
    public void setMine() {
        //初始化设置自己基础数据
        userInfo.update(UserInfoCache.getInstance().getUserInfo());
    }

    /**
     * 获取自己的个人信息
     */
    public void getUserInfo() {
        UserRepository.getInstance().getUserInfo(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The event is sent before userInfo is updated, so observers get the fresh object
                // while the bound fields still hold the older values at that moment.
                mFinishEvent.setValue(data);
                userInfo.update(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }

    public void getTargetInfo(String targetUid) {
        // Same flow as getUserInfo but for targetUid; both feed mFinishEvent and userInfo.
        UserRepository.getInstance().getTargetInfo(targetUid, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                mFinishEvent.setValue(data);
                userInfo.update(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }

    /**
     * 获取我的动态
     *
     * @param page 第几页
     * @param size 每页个数
     */
    public void getPostsList(int page, int size) {
        // Only the list inside the paged response is sent on; any paging data in BaseListBean is
        // dropped.
        UserRepository.getInstance().getPostsList(page, size, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> data) {
                //发出去，给界面使用
                mMyPostEvent.setValue(data.getList());
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }

    /**
     * 获取ta的动态
     *
     * @param page 第几页
     * @param size 每页个数
     */
    public void getTargetPostsList(String targetUid, int page, int size) {
        UserRepository.getInstance().getTargetPostsList(targetUid, page, size, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> data) {
                //发出去，给界面使用
                mMyPostEvent.setValue(data.getList());
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }

    /**
     * 获取接收的礼物
     */
    public void getReceiveGiftList() {
        // The list from the callback is posted unchanged, including null, which the activity
        // ignores.
        UserRepository.getInstance().getGiftWallInfo(new ListCallback<Gift>() {
            @Override
            public void onSuccess(List<Gift> data) {
                mMyGiftReceiveEvent.setValue(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }


    /**
     * 获取他人的接收的礼物
     */
    public void getTargetGiftWallInfo(String targetUid) {
        // Posts into the same event as getReceiveGiftList, so the gift strip cannot tell own gifts
        // from target gifts.
        UserRepository.getInstance().getTargetGiftWallInfo(targetUid, new ListCallback<Gift>() {
            @Override
            public void onSuccess(List<Gift> data) {
                mMyGiftReceiveEvent.setValue(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }


    /**
     * 关注他人
     *
     * @param targetUid 他人的uid
     */
    public void addFollow(String targetUid) {
        // The callback's list is ignored; success alone triggers mAddFollowEvent, which the
        // activity uses to mark the state changed.
        FollowRepository.getInstance().addFollow(targetUid, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                mAddFollowEvent.call();
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });

    }

    /**
     * 取消关注
     */
    public void deleteFollow(String targetUid) {
        // Mirrors addFollow; success triggers mdelFollowEvent, and a failure leaves the activity's
        // follow state untouched.
        FollowRepository.getInstance().deleteFollow(targetUid, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                mdelFollowEvent.call();
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }


    public SingleLiveEvent<UserInfo> getFinishEvent() {
        return mFinishEvent;
    }

    public SingleLiveEvent<List<Post>> getMyPostEvent() {
        return mMyPostEvent;
    }

    public SingleLiveEvent<List<Gift>> getMyGiftReceiveEvent() {
        return mMyGiftReceiveEvent;
    }

    public SingleLiveEvent<Void> getAddFollowEvent() {
        return mAddFollowEvent;
    }

    public SingleLiveEvent<Void> getDelFollowEvent() {
        return mdelFollowEvent;
    }
}
