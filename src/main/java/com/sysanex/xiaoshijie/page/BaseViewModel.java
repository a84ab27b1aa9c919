/*
 * Gives view models one toast channel: subclasses call setToast, and the view observes
 * getToastEvent and shows each text.
 */
package com.sysanex.xiaoshijie.page;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

/**
 * View和ViewModel之间通信
 */
public class BaseViewModel extends AndroidViewModel {

    private SingleLiveEvent<String> mToastEvent;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        mToastEvent = new SingleLiveEvent<>();
    }

    protected void setToast(String text) {
        // LiveData.setValue must run on the main thread, so callers on background threads must
        // switch first.
        mToastEvent.setValue(text);
    }

    public SingleLiveEvent<String> getToastEvent() {
        return mToastEvent;
    }
}
