/*
 * Loads gift walls, either for the current user or for another user, through UserRepository. Each
 * result is published on a SingleLiveEvent keyed by its request constant, so the activity observes
 * one event per request type. Failures go to BaseViewModel's toast. getTargetInfo only reports
 * failures.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Application;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftsReceivedViewModel extends BaseViewModel {
    public static final int REQUEST_MY_GIFT_WALL = 0;
    public static final int REQUEST_TARGET_GIFT_WALL = 1;
    /**
     * Filled lazily by getObserver, so there is at most one event per request type.
     */
    private Map<Integer, SingleLiveEvent> liveDatas = new HashMap<>();

    public GiftsReceivedViewModel(Application application) {
        super(application);
    }

    /**
     * The first call for a type creates and stores a new event, and later calls return the stored
     * one. As a result, an observer registered earlier and the fetch callback share the same
     * instance. T only types the new event; the return type is raw.
     */
    public <T> SingleLiveEvent getObserver(int type) {
        if (liveDatas.get(type) == null) {
            SingleLiveEvent<T> entry = new SingleLiveEvent<>();
            liveDatas.put(type, entry);
            return entry;
        } else {
            return liveDatas.get(type);
        }
    }

    public void getMyGiftWall() {
        UserRepository.getInstance().getGiftWallInfo(new ListCallback<Gift>() {
            @Override
            public void onSuccess(List<Gift> data) {
                // The list goes out unchanged, even if it is null or empty; the observer decides
                // what to do with it.
                getObserver(REQUEST_MY_GIFT_WALL).setValue(data);
            }

            @Override
            public void onFailed(int errCode, String err) {
                // Only the message is shown; errCode is not used.
                setToast(err);
            }
        });
    }

    public void getTargetGiftWall(String userId) {
        UserRepository.getInstance().getTargetGiftWallInfo(userId, new ListCallback<Gift>() {
            @Override
            public void onSuccess(List<Gift> data) {
                getObserver(REQUEST_TARGET_GIFT_WALL).setValue(data);
            }

            @Override
            public void onFailed(int errCode, String err) {
                setToast(err);
            }
        });
    }

    public void getTargetInfo(String userId) {
        UserRepository.getInstance().getTargetInfo(userId, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {

            }

            @Override
            public void onFailed(int errCode, String err) {
                setToast(err);
            }
        });
    }
}
