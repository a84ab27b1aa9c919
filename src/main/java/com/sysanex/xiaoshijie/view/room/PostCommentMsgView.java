/*
 * Comment-message variant of PostLikeMsgView that only overrides the base class's hooks. It
 * supplies the comment last-read time and notification switch from PreferenceManager, the comment
 * icon and label, and subscribe type 106.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.PreferenceManager;

public class PostCommentMsgView extends PostLikeMsgView {
    public PostCommentMsgView(Context context) {
        super(context);
    }

    public PostCommentMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCommentMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected long getLstReadTime() {
        return PreferenceManager.getPostCommentMsgLstReadTime();
    }

    @Override
    protected boolean getNotificationSet() {
        return PreferenceManager.getNofiticationPostComment();
    }

    @Override
    protected int getIconRes() {
        return R.drawable.msg_comment;
    }

    @Override
    protected int getNameRes() {
        return R.string.comment;
    }

    @Override
    protected int getSubscribeType() {
        return 106;
    }
}
