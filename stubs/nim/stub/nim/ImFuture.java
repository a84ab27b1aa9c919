// Stand-in for the NetEase IM SDK's futures: the result of a request to the stub IM server, handed to the callback on the main thread.
package stub.nim;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class ImFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> mCallback;
    private boolean mDone;
    private boolean mAborted;
    private int mCode;
    private T mResult;
    private Throwable mError;

    /** Called on the main thread once the result is known. */
    synchronized void complete(int code, T result, Throwable error) {
        mDone = true;
        mCode = code;
        mResult = result;
        mError = error;
        deliver();
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        mCallback = callback;
        if (mDone) {
            ImClient.getInstance().runOnMain(this::deliverLocked);
        }
    }

    private synchronized void deliverLocked() {
        deliver();
    }

    private void deliver() {
        RequestCallback<T> cb = mCallback;
        if (cb == null || !mDone || mAborted) {
            return;
        }
        mCallback = null;
        if (mError != null) {
            cb.onException(mError);
        } else if (mCode == 200) {
            cb.onSuccess(mResult);
        } else {
            cb.onFailed(mCode);
        }
    }

    @Override
    public synchronized boolean abort() {
        mAborted = true;
        return !mDone;
    }
}
