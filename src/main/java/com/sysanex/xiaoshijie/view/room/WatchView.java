/*
 * Follow button for a room's creator that hides itself once the viewer follows them or the room is
 * locked. setSelf marks the viewer as the creator, after which setFollow and setLock are ignored,
 * so it must be called first. A click adds or removes the follow through FollowRepository and, on
 * success, updates the state through setFollow.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.follow.FollowRepository;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.List;

/**
 * 观察按钮
 */
public class WatchView extends MaterialButton {
    private String mCreateId;
    private boolean mSelf;
    private boolean mFollow;
    private boolean mLock;

    public void setCreateId(String createId) {
        this.mCreateId = createId;
    }

    public void setSelf(boolean self) {
        this.mSelf = self;
    }

    public void setFollow(boolean follow) {
        // For the viewer's own room, the text and visibility are left as they are.
        if (mSelf) {
            return;
        }
        this.mFollow = follow;
        onFollowChanged();
    }

    public void setLock(Integer lock) {
        if (mSelf) {
            return;
        }
        // A null lock counts as locked, the same as 1; any other value unlocks, and the follow
        // state then decides visibility.
        this.mLock = lock == null || lock == 1;
        if (mLock) {
            setVisibility(GONE);
        } else {
            onFollowChanged();
        }
    }

    private void onFollowChanged() {
        // The followed state sets the watched text but also hides the button, so the button shows
        // only while the creator is not followed.
        setText(mFollow ? R.string.watched : R.string.watch);
        setVisibility(mFollow ? GONE : VISIBLE);
    }

    public WatchView(Context context) {
        super(context);
        init();
    }

    public WatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a creator id the click does nothing. The current mFollow decides whether
                // to unfollow or follow, and a failure leaves the state unchanged and shows the
                // server message.
                if (mCreateId != null) {
                    if (mFollow) {
                        FollowRepository.getInstance().deleteFollow(mCreateId, new ListCallback<Void>() {
                            @Override
                            public void onSuccess(List<Void> data) {
                                setFollow(false);
                            }

                            @Override
                            public void onFailed(int code, String data) {
                                AppToast.show(data);
                            }
                        });
                    } else {
                        FollowRepository.getInstance().addFollow(mCreateId, new ListCallback<Void>() {
                            @Override
                            public void onSuccess(List<Void> data) {
                                setFollow(true);
                            }

                            @Override
                            public void onFailed(int code, String data) {
                                AppToast.show(data);
                            }
                        });
                    }
                }
            }
        });
    }
}
