/*
 * Fetches pages of posts from the user and post repositories and publishes each result on an event
 * chosen by a numeric flag. The flags are 1 for the user's own posts, 2 for another user's, 3 for
 * all posts filtered by a search string, 4 for selected posts and 5 for followed posts. Fetch
 * callbacks and observers meet through getObserver, which creates each flag's event on first use,
 * so subscribing before the first fetch returns the same event the result later lands on. A
 * failure delivers no list; only its message goes to setToast.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Application;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.post.PostRepository;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

import java.util.HashMap;
import java.util.Map;

public class PostListViewModel extends BaseViewModel {
    /**
     * Holds one event per flag for the life of the view model. Entries are only ever added, never
     * removed.
     */
    private Map<Integer, SingleLiveEvent> liveDatas;

    public PostListViewModel(Application application) {
        super(application);

        liveDatas = new HashMap<>();
    }

    /**
     * Any int is accepted. A flag seen for the first time gets a fresh event, and later calls
     * return that same event, so the fetch callbacks and the page's observer share it.
     */
    public <T> SingleLiveEvent getObserver(int flag) {
        if (null == liveDatas.get(flag)) {
            SingleLiveEvent<BaseListBean<Post>> singleLiveEvent = new SingleLiveEvent<>();
            liveDatas.put(flag, singleLiveEvent);
            return singleLiveEvent;
        }
        return liveDatas.get(flag);
    }

    public void getPostsList(int page, int size) {
        UserRepository.getInstance().getPostsList(page, size, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                getObserver(1).setValue(result);
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                // The error code is dropped and the flag's event is left untouched, so observers
                // of the list receive nothing on failure.
                setToast(errorMsg);
            }
        });
    }

    public void getTargetPostsList(String uid, int page, int size) {
        UserRepository.getInstance().getTargetPostsList(uid, page, size, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                getObserver(2).setValue(result);
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                setToast(errorMsg);
            }
        });
    }

    /**
     * search is passed through unchanged to the repository, together with the page and size.
     */
    public void getAllPostsList(int page, int size, String search) {
        PostRepository.getInstance().getList(page, size, search, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                getObserver(3).setValue(result);
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                setToast(errorMsg);
            }
        });
    }

    public void getSelectedPostsList(int page, int size) {
        PostRepository.getInstance().getSelectedPostsList(page, size, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                getObserver(4).setValue(result);
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                setToast(errorMsg);
            }
        });
    }

    public void getFollowPostsList(int page, int size) {
        PostRepository.getInstance().getFollowPostsList(page, size, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                getObserver(5).setValue(result);
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                setToast(errorMsg);
            }
        });
    }
}
