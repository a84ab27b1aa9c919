/*
 * Shows the top three ranked users as avatar and nick pairs above a ranking list. The list fills
 * the three slots through its top-user callback. mTopAccountList is rebuilt on each callback and
 * read by the click listeners. A listener stores only its slot index and looks up the uid when
 * clicked. Clicking a shown top user closes the board dialog and opens that user's info card,
 * using the app-wide fragment manager.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.rank.BaseRank;
import com.sysanex.xiaoshijie.data.rank.CharmRank;
import com.sysanex.xiaoshijie.data.rank.WealthRank;
import com.sysanex.xiaoshijie.page.main.InfoCardFragment;
import com.sysanex.xiaoshijie.page.room.ChatRoomBoardFrag;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleBoard1Layout extends ConstraintLayout {
    public SingleBoard1Layout(Context context) {
        super(context);
        init();
    }

    public SingleBoard1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleBoard1Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Slot 1 is first place (larger nick), slots 2 and 3 are second and third. Their declaration
     * order differs from their rank.
     */
    private SingleBoard1TopUserAvatarView mSingleBoard1Avatar2;
    private SingleBoard1TopUserNick mSingleBoard1Nick2;
    private SingleBoard1TopUserAvatarView mSingleBoard1Avatar1;
    private SingleBoard1TopUserNick mSingleBoard1Nick1;
    private SingleBoard1TopUserAvatarView mSingleBoard1Avatar3;
    private SingleBoard1TopUserNick mSingleBoard1Nick3;
    private SingleBoardList1 mSingleBoard1List;

    /**
     * Uids of the shown top users in rank order, so index i matches TopUserClickListener(i). It
     * stays null until the first callback, and clicks before that do nothing.
     */
    private List<String> mTopAccountList;

    /**
     * The three setters only forward to the list, which does the loading.
     */
    public void setRoomId(String roomId) {
        mSingleBoard1List.setRoomId(roomId);
    }

    public void setCharm(boolean charm) {
        mSingleBoard1List.setCharm(charm);
    }

    public void setType(int type) {
        mSingleBoard1List.setType(type);
    }

    /**
     * Holds a slot index rather than a uid, so a click always uses the uid from the latest
     * callback.
     */
    public class TopUserClickListener implements OnClickListener {

        private int mIndex;

        public TopUserClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            // Guards against a null list or a slot beyond the current list. For example, with 2
            // top users, index 2 fails the size check.
            if (mTopAccountList != null && mIndex > -1 && mIndex < mTopAccountList.size()) {
                String myAccount = UserInfoCache.getInstance().getAccount();
                String uid = mTopAccountList.get(mIndex);
                // Both the viewer's account and the target uid must be non-empty before a card is
                // opened.
                if (!TextUtils.isEmpty(myAccount) && !TextUtils.isEmpty(uid)) {
                    InfoCardFragment dialog = InfoCardFragment.newInstance(null, myAccount, uid);
                    FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                    if (fm != null) {
                        // Any dialog tagged for ChatRoomBoardFrag is dismissed before the card is
                        // shown, so the card does not open on top of the board.
                        DialogUtil.dismissDialog(fm, DialogUtil.buildTag(ChatRoomBoardFrag.class));
                        DialogUtil.showDialog(dialog, fm, false);
                    }
                }
            }
        }
    }

    private void init() {
        // Adds 10dp of top padding, converted to pixels for the current density.
        setPadding(0, DensityUtil.dp2px(getContext(), 10), 0, 0);
        View v = View.inflate(getContext(), R.layout.single_board1_layout, this);
        mSingleBoard1Avatar2 = (SingleBoard1TopUserAvatarView) v.findViewById(R.id.single_board1_avatar2);
        mSingleBoard1Nick2 = (SingleBoard1TopUserNick) v.findViewById(R.id.single_board1_nick2);
        mSingleBoard1Avatar1 = (SingleBoard1TopUserAvatarView) v.findViewById(R.id.single_board1_avatar1);
        mSingleBoard1Nick1 = (SingleBoard1TopUserNick) v.findViewById(R.id.single_board1_nick1);
        mSingleBoard1Avatar3 = (SingleBoard1TopUserAvatarView) v.findViewById(R.id.single_board1_avatar3);
        mSingleBoard1Nick3 = (SingleBoard1TopUserNick) v.findViewById(R.id.single_board1_nick3);
        mSingleBoard1List = (SingleBoardList1) v.findViewById(R.id.single_board1_list);

        mSingleBoard1List.setTopUserDataGetListener(new SingleBoardList1.TopUserDataGetListener() {
            @Override
            public void onTopUserDataGet(List<BaseRank> topList) {
                // A fresh list on each callback drops uids from an earlier result. Capacity is set
                // to the incoming size.
                mTopAccountList = new ArrayList<>(topList.size());
                int topSize = topList.size();
                // Each slot is shown only if enough entries exist. For example, topSize 2 fills
                // slots 1 and 2 and hides slot 3.
                if (topSize > 0) {
                    BaseRank userInfo = topList.get(0);
                    mTopAccountList.add(userInfo.getUid());
                    mSingleBoard1Nick1.setData(userInfo.getNick(), getValue(userInfo));
                    // The avatar gets the male badge unless gender is exactly 2, so a null or any
                    // other code counts as male.
                    mSingleBoard1Avatar1.setData(userInfo.getAvatar(), userInfo.getGender() == null || userInfo.getGender() != 2);
                    mSingleBoard1Nick1.setVisibility(View.VISIBLE);
                    mSingleBoard1Avatar1.setVisibility(View.VISIBLE);
                    TopUserClickListener listener = new TopUserClickListener(0);
                    mSingleBoard1Avatar1.setOnClickListener(listener);
                    mSingleBoard1Nick1.setOnClickListener(listener);
                } else {
                    mSingleBoard1Nick1.setVisibility(View.GONE);
                    mSingleBoard1Avatar1.setVisibility(View.GONE);
                }

                if (topSize > 1) {
                    BaseRank userInfo = topList.get(1);
                    mTopAccountList.add(userInfo.getUid());
                    mSingleBoard1Nick2.setData(userInfo.getNick(), getValue(userInfo));
                    mSingleBoard1Avatar2.setData(userInfo.getAvatar(), userInfo.getGender() == null || userInfo.getGender() != 2);
                    mSingleBoard1Nick2.setVisibility(View.VISIBLE);
                    mSingleBoard1Avatar2.setVisibility(View.VISIBLE);
                    TopUserClickListener listener = new TopUserClickListener(1);
                    mSingleBoard1Avatar2.setOnClickListener(listener);
                    mSingleBoard1Nick2.setOnClickListener(listener);
                } else {
                    mSingleBoard1Nick2.setVisibility(View.GONE);
                    mSingleBoard1Avatar2.setVisibility(View.GONE);
                }

                if (topSize > 2) {
                    BaseRank userInfo = topList.get(2);
                    mTopAccountList.add(userInfo.getUid());
                    mSingleBoard1Nick3.setData(userInfo.getNick(), getValue(userInfo));
                    mSingleBoard1Avatar3.setData(userInfo.getAvatar(), userInfo.getGender() == null || userInfo.getGender() != 2);
                    mSingleBoard1Nick3.setVisibility(View.VISIBLE);
                    mSingleBoard1Avatar3.setVisibility(View.VISIBLE);
                    TopUserClickListener listener = new TopUserClickListener(2);
                    mSingleBoard1Avatar3.setOnClickListener(listener);
                    mSingleBoard1Nick3.setOnClickListener(listener);
                } else {
                    mSingleBoard1Nick3.setVisibility(View.GONE);
                    mSingleBoard1Avatar3.setVisibility(View.GONE);
                }
            }
        });
        // First place uses 16 for its nick size, second and third use 14.
        mSingleBoard1Nick1.setNickSize(16);
        mSingleBoard1Nick2.setNickSize(14);
        mSingleBoard1Nick3.setNickSize(14);
    }

    /**
     * Picks charm or wealth by the runtime type of the rank. Any other BaseRank subclass yields
     * null, which leaves the nick view's value text untouched.
     */
    private Integer getValue(BaseRank data) {
        if (data instanceof CharmRank) {
            return ((CharmRank) data).getCharm();
        } else if (data instanceof WealthRank) {
            return ((WealthRank) data).getWealth();
        }
        return null;
    }
}
