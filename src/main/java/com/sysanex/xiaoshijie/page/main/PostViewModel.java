/*
 * Uploads a recorded voice file and publishes posts through the shared repositories. Each success
 * goes to its own event for observers, and each failure message goes to the base model's toast.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.base.ResourceResp;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.post.PostRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

import java.io.File;

public class PostViewModel extends BaseViewModel {

    public SingleLiveEvent<ResourceResp> mUploadVoiceEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> mFinishEvent = new SingleLiveEvent<>();

    public PostViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The file is uploaded under the resource type "voice", and the returned ResourceResp is
     * posted to mUploadVoiceEvent.
     */
    public void uploadResource(File file) {
        CommonRepository.getInstance().uploadResource("voice", file, new ObjectCallback<ResourceResp>() {
            @Override
            public void onSuccess(ResourceResp obj) {
                mUploadVoiceEvent.setValue(obj);
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }

    /**
     * On success the finish event carries the publik flag instead of the server's string result,
     * so observers learn whether the post was public.
     */
    public void publish(Post post, final boolean publik) {
        PostRepository.getInstance().publish(post, publik, new ObjectCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                mFinishEvent.setValue(publik);
            }

            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }

    public SingleLiveEvent<Boolean> getFinishEvent() {
        return mFinishEvent;
    }

    public SingleLiveEvent<ResourceResp> getUploadVoiceEvent() {
        return mUploadVoiceEvent;
    }
}
