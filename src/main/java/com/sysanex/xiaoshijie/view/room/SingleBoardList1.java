/*
 * Shows a room's charm or wealth leaderboard as a one-column list that leaves out the top three
 * entries, which are handed to a listener instead. Callers set the room id, the charm flag and the
 * listener, then call setType; a changed type runs fetchData, which asks RankRepository for the
 * charm or wealth list for a period string. On success the first three results go to
 * TopUserDataGetListener, and the rest replace mDataList before the adapter is refreshed. Each row
 * shows rank, avatar, gender icon, nickname and score, and tapping a row closes the board dialog
 * and opens that user's info card.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.rank.BaseRank;
import com.sysanex.xiaoshijie.data.rank.CharmRank;
import com.sysanex.xiaoshijie.data.rank.RankRepository;
import com.sysanex.xiaoshijie.data.rank.WealthRank;
import com.sysanex.xiaoshijie.page.main.InfoCardFragment;
import com.sysanex.xiaoshijie.page.room.ChatRoomBoardFrag;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 单个排行榜列表
 */
public class SingleBoardList1 extends BaseNormalRcv<BaseRank> {
    /**
     * Period codes passed to setType. TYPE_UNKNOWN is the starting value, so the first setType
     * with any other code counts as a change and fetches.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_DAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_ALL = 2;
    /**
     * Number of leading results split off for the listener. It is also the offset added to row
     * positions, so the list's first row reads rank 4.
     */
    private static final int TOP_COUNT = 3;
    private String mRoomId;
    /**
     * When true the charm list is fetched, and when false the wealth list; getValue reads the
     * matching score the same way.
     */
    private boolean mCharm;
    private int mType = TYPE_UNKNOWN;

    private TopUserDataGetListener mListener;

    /**
     * Receives the top entries of each successful fetch: up to three items, or an empty list when
     * the server returns none.
     */
    public interface TopUserDataGetListener {
        void onTopUserDataGet(List<BaseRank> list);
    }

    public void setTopUserDataGetListener(TopUserDataGetListener listener) {
        mListener = listener;
    }

    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public void setCharm(boolean charm) {
        this.mCharm = charm;
    }

    /**
     * Fetches only when the code actually changes, so repeating the current type does nothing.
     * fetchData reads the room id and charm flag, so they should be set before this call.
     */
    public void setType(int type) {
        if (type != this.mType) {
            this.mType = type;
            fetchData();
        }
    }

    public SingleBoardList1(Context context) {
        super(context);
    }

    public SingleBoardList1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleBoardList1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // A grid with one span lays the rows out as a single column.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        BaseItemDecoration itemDecoration = new GridDividerItemDecoration(getContext(), 8);
        itemDecoration.setHeaderCount(1);
        addItemDecoration(itemDecoration);
        mAdapter = new EasyRcvAdapter<BaseRank>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                // Each holder inflates single_board_item1 and caches its child views once in
                // onCreateView; refreshView then fills them for each position.
                return new EasyRcvHolder(LayoutInflater.from(SingleBoardList1.this.getContext()).inflate(R.layout.single_board_item1, null)) {
                    private TextView mSingleBoardItem1Index;
                    private CircleImageView mSingleBoardItem1Avatar;
                    private ImageView mSingleBoardItem1Gender;
                    private TextView mSingleBoardItem1Nick;
                    private TextView mSingleBoardItem1Value;

                    @Override
                    protected View onCreateView() {
                        mSingleBoardItem1Index = mView.findViewById(R.id.single_board_item1_index);
                        mSingleBoardItem1Avatar = mView.findViewById(R.id.single_board_item1_avatar);
                        mSingleBoardItem1Gender = mView.findViewById(R.id.single_board_item1_gender);
                        mSingleBoardItem1Nick = mView.findViewById(R.id.single_board_item1_nick);
                        mSingleBoardItem1Value = mView.findViewById(R.id.single_board_item1_value);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        final BaseRank userInfo = (BaseRank) data;
                        // Rows hold only the entries after the top three, so position 0 shows rank
                        // 0 + 3 + 1 = 4.
                        mSingleBoardItem1Index.setText(String.valueOf(position + TOP_COUNT + 1));
                        mSingleBoardItem1Value.setText(getValue(userInfo));
                        ImageLoader.load(mContext, userInfo.getAvatar(), mSingleBoardItem1Avatar, R.drawable.default_avatar);
                        setGender(userInfo);
                        mSingleBoardItem1Nick.setText(Util.nullToEmpty(userInfo.getNick()));
                        mView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Building the info card needs both the signed-in account and the
                                // row's uid; if either is empty, the tap is ignored.
                                String selfAccId = UserInfoCache.getInstance().getAccount();
                                String userAccId = userInfo.getUid();
                                if (TextUtils.isEmpty(selfAccId) || TextUtils.isEmpty(userAccId)) {
                                    return;
                                }
                                InfoCardFragment fragment = InfoCardFragment.newInstance(null, selfAccId, userAccId);
                                FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                                if (fm != null) {
                                    // Closes the board dialog, found by a tag built from
                                    // ChatRoomBoardFrag, before showing the card. Without a
                                    // fragment manager nothing happens.
                                    DialogUtil.dismissDialog(fm, DialogUtil.buildTag(ChatRoomBoardFrag.class));
                                    DialogUtil.showDialog(fragment, fm, false);
                                }
                            }
                        });
                    }

                    private void setGender(BaseRank userInfo) {
                        // Only gender code 2 gets the female icon; null or any other value falls
                        // back to male.
                        boolean isMale = true;
                        Integer gender = userInfo.getGender();
                        // 2 表示女性
                        if (gender != null && gender == 2) {
                            isMale = false;
                        }
                        mSingleBoardItem1Gender.setBackgroundResource(isMale ? R.drawable.male : R.drawable.female);
                    }

                    private String getValue(BaseRank userInfo) {
                        // Casts according to the current charm flag, which relies on mDataList
                        // having been filled by the fetch branch for that same flag.
                        return String.valueOf(mCharm ? ((CharmRank) userInfo).getCharm() : ((WealthRank) userInfo).getWealth());
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    /**
     * Both branches split the result the same way: indices 0 to 2 go into a new top list and the
     * rest into mDataList. For five results, three go to the listener and two become rows.
     * mDataList is cleared only on success, so a failed fetch keeps the previous rows and just
     * shows the server message in a toast.
     */
    private void fetchData() {
        Timber.d("fetch");
        String date = getType();
        if (mCharm) {
            RankRepository.getInstance().getRoomCharmList(mRoomId, date, new ListCallback<CharmRank>() {
                @Override
                public void onSuccess(List<CharmRank> data) {
                    mDataList.clear();
                    List<BaseRank> topCharmRankList = new ArrayList<>(TOP_COUNT);
                    for (int i = 0; i < data.size(); i++) {
                        CharmRank datum = data.get(i);
                        if (i < TOP_COUNT) {
                            topCharmRankList.add(datum);
                        } else {
                            mDataList.add(datum);
                        }
                    }
                    // The adapter is refreshed before the listener runs, so the list and the top
                    // section update from the same result.
                    mAdapter.notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onTopUserDataGet(topCharmRankList);
                    }
                }

                @Override
                public void onFailed(int code, String data) {
                    AppToast.show(data);
                }
            });
        } else {
            RankRepository.getInstance().getRoomWealthList(mRoomId, date, new ListCallback<WealthRank>() {
                @Override
                public void onSuccess(List<WealthRank> data) {
                    mDataList.clear();
                    List<BaseRank> topWealthRankList = new ArrayList<>(TOP_COUNT);
                    for (int i = 0; i < data.size(); i++) {
                        WealthRank datum = data.get(i);
                        if (i < TOP_COUNT) {
                            topWealthRankList.add(datum);
                        } else {
                            mDataList.add(datum);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onTopUserDataGet(topWealthRankList);
                    }
                }

                @Override
                public void onFailed(int code, String data) {
                    AppToast.show(data);
                }
            });
        }
    }

    /**
     * Maps the period code to the string sent to the repository. Any code outside 0 to 2,
     * including TYPE_UNKNOWN, yields null.
     */
    private String getType() {
        switch (mType) {
            case 0:
                return "day";
            case 1:
                return "week";
            case 2:
                return "month";
        }
        return null;
    }
}
