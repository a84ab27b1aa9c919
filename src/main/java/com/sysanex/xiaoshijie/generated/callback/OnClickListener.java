/*
 * Turns a View click into a call on a Listener, passing the fixed source id given at construction,
 * so one Listener can tell several clickable views apart.
 */
package com.sysanex.xiaoshijie.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View v) {
        mListener._internalCallbackOnClick(mSourceId, v);
    }

    public static interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View v);
    }
}
