/*
 * Hosts the message tab: a likes header view, a comments header view and a child RecentMsgFrag,
 * each reporting its own unread count through an UnreadListener. The three counts are kept in
 * separate fields, and updateUnread adds them up to set or clear the badge on MainActivity's tab
 * 2. Tapping the likes or comments header saves a new read time in PreferenceManager, clears that
 * view's count and opens MyCommentActivity at page 0 or page 1.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.view.UnreadListener;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.view.room.PostCommentMsgView;
import com.sysanex.xiaoshijie.view.room.PostLikeMsgView;

/**
 * 首页消息tab：点赞我的、评论我的、最近会话(含系统消息)，未读总数显示在底部导航上
 */
public class MsgFrag extends BaseFragment {

    /**
     * Position of this tab in MainActivity's bottom navigation; the badge is set there.
     */
    private static final int TAB_INDEX = 2;

    private PostLikeMsgView mMsgFragLike;
    private PostCommentMsgView mMsgFragComment;

    /**
     * The last count reported by each source. Keeping them apart means a change from one source
     * replaces only its own share of the total.
     */
    private int mLikeUnread;
    private int mCommentUnread;
    private int mRecentUnread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_frag, container, false);
        mMsgFragLike = view.findViewById(R.id.msg_frag_like);
        mMsgFragComment = view.findViewById(R.id.msg_frag_comment);

        mMsgFragLike.setUnreadListener(new UnreadListener() {
            @Override
            public void onUnreadChanged(int number) {
                mLikeUnread = number;
                updateUnread();
            }
        });
        mMsgFragComment.setUnreadListener(new UnreadListener() {
            @Override
            public void onUnreadChanged(int number) {
                mCommentUnread = number;
                updateUnread();
            }
        });
        mMsgFragLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: save the read time, clear the view's count, then open the likes
                // page (index 0). The comments header does the same with index 1.
                PreferenceManager.refreshPostLikeMsgLstReadTime();
                mMsgFragLike.clearUnreadCount();
                MyCommentActivity.startActivity(getSelf(), 0);
            }
        });
        mMsgFragComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.refreshPostCommentMsgLstReadTime();
                mMsgFragComment.clearUnreadCount();
                MyCommentActivity.startActivity(getSelf(), 1);
            }
        });

        // The child fragment is created again on each onCreateView. replace swaps out any fragment
        // already in the container, so instances do not stack up.
        RecentMsgFrag recentMsgFrag = new RecentMsgFrag();
        recentMsgFrag.setUnreadListener(new UnreadListener() {
            @Override
            public void onUnreadChanged(int number) {
                mRecentUnread = number;
                updateUnread();
            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.msg_frag_recent, recentMsgFrag)
                .commit();
        return view;
    }

    private void updateUnread() {
        Activity activity = getActivity();
        // When no MainActivity is attached, the counts are still stored and no badge is changed;
        // the next update shows the full total.
        if (!(activity instanceof MainActivity)) {
            return;
        }
        // Example: 2 likes, 0 comments and 5 recent gives a badge of 7. When all three are 0 the
        // badge is cleared.
        int total = mLikeUnread + mCommentUnread + mRecentUnread;
        if (total > 0) {
            ((MainActivity) activity).setUnread(TAB_INDEX, total);
        } else {
            ((MainActivity) activity).clearUnread(TAB_INDEX);
        }
    }
}
