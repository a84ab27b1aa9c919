/*
 * Wraps each observer in a PendingObserver kept in mObservers. setValue marks every wrapper
 * pending before dispatch, and a wrapper passes a value on only once per mark. An observer added
 * after a value was set has no mark, so LiveData's replay of the last value to it is dropped. All
 * methods are meant for the main thread.
 */
package com.sysanex.xiaoshijie.thirdparty.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次性事件：每次 setValue 只分发给当时已注册的观察者一次，重新订阅不会收到旧值
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final List<PendingObserver<? super T>> mObservers = new ArrayList<>();

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Passing the same observer twice creates two wrappers, and each one is registered.
        PendingObserver<? super T> wrapper = new PendingObserver<>(observer);
        mObservers.add(wrapper);
        super.observe(owner, wrapper);
    }

    @MainThread
    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        PendingObserver<? super T> wrapper = new PendingObserver<>(observer);
        mObservers.add(wrapper);
        super.observeForever(wrapper);
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // Iterates a copy because mObservers changes inside the loop. It matches either the
        // wrapper or the observer it wraps, and removes only the first match.
        for (PendingObserver<? super T> wrapper : new ArrayList<>(mObservers)) {
            if (wrapper == observer || wrapper.mObserver == observer) {
                mObservers.remove(wrapper);
                super.removeObserver(wrapper);
                return;
            }
        }
        // When no wrapper matched, the call goes straight to LiveData.
        super.removeObserver(observer);
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        for (PendingObserver<? super T> wrapper : mObservers) {
            // Marks are set before super.setValue, so each current observer gets this value once,
            // even if it is inactive now and receives it later.
            wrapper.mPending = true;
        }
        super.setValue(value);
    }

    //无数据的事件
    @MainThread
    public void call() {
        // Observers receive null as the value.
        setValue(null);
    }

    private static class PendingObserver<T> implements Observer<T> {
        private final Observer<T> mObserver;
        private boolean mPending;

        PendingObserver(Observer<T> observer) {
            mObserver = observer;
        }

        @Override
        public void onChanged(T t) {
            // Clearing the mark before forwarding means a later redelivery of the same value, such
            // as on re-activation, is dropped.
            if (mPending) {
                mPending = false;
                mObserver.onChanged(t);
            }
        }
    }
}
