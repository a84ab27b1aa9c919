/*
 * Runs the post-detail requests through the post and comment repositories and passes each success
 * to the activity through a single-delivery event kept per request code. Failures go to setToast
 * instead of those events, so the activity's per-request handlers only receive successful results.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.comment.Comment;
import com.sysanex.xiaoshijie.data.comment.CommentRepository;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.post.PostRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailViewModel extends BaseViewModel {

    /**
     * Keys for getObserver; the activity registers one observer for each key.
     */
    public static final int REQUEST_POST_DETAIL = 0;
    public static final int REQUEST_POST_COMMENT_LIST = 1;
    public static final int REQUEST_PUBLISH_COMMENT = 2;


    /**
     * Holds one event per request code, created the first time that code is asked for.
     */
    private Map<Integer, SingleLiveEvent> liveDatas = new HashMap<>();

    public PostDetailViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Creates the event for a code on the first call and returns the same instance afterwards.
     * This lets the activity's observer and the repository callbacks share it.
     */
    @SuppressWarnings("unchecked")
    public <T> SingleLiveEvent getObserver(int requestCode) {
        if (liveDatas.get(requestCode) == null) {
            SingleLiveEvent<T> event = new SingleLiveEvent<>();
            liveDatas.put(requestCode, event);
            return event;
        } else {
            return liveDatas.get(requestCode);
        }
    }


    public void getDetail(String postId) {
        PostRepository.getInstance().detail(postId, new ObjectCallback<Post>() {

            @Override
            public void onSuccess(Post post) {
                getObserver(REQUEST_POST_DETAIL).setValue(post);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                setToast(errorMsg);
            }
        });
    }


    public void getCommentList(String postId, int page, int pageSize) {
        CommentRepository.getInstance().getList(postId, page, pageSize, new ObjectCallback<BaseListBean<Comment>>() {

            @Override
            public void onSuccess(BaseListBean<Comment> bean) {
                getObserver(REQUEST_POST_COMMENT_LIST).setValue(bean);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                setToast(errorMsg);
            }
        });
    }



    public void pubComment(String postId, Comment comment) {
        CommentRepository.getInstance().publish(postId, comment, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                // Publishing returns no data, so the event fires without a value.
                getObserver(REQUEST_PUBLISH_COMMENT).call();
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                setToast(errorMsg);
            }
        });
    }


}
