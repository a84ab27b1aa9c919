/*
 * A RecyclerView list of charm or wealth rankings. setData chooses the board and period.
 * onAttachedToWindow fetches the matching ranks from RankRepository and appends them to mDataList.
 * The adapter binds each row, styling positions 0 to 2 as top ranks and numbering the rest.
 * setData must be called before the view is attached, because both fields are read only there and
 * in getValue.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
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

import java.util.List;

public class SingleBoardList extends BaseNormalRcv<BaseRank> {
    /**
     * Period constants that getType turns into query strings. TYPE_UNKNOWN, and any other value,
     * maps to null.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_DAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_ALL = 2;

    /**
     * Chooses both the repository call and the cast in getValue, so it must match the kind of
     * ranks in mDataList.
     */
    private boolean mCharm;
    private int mType;

    public SingleBoardList(Context context) {
        super(context);
    }

    public SingleBoardList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleBoardList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the values. Nothing is reloaded until the next attach.
     */
    public void setData(boolean charm, int type) {
        mCharm = charm;
        mType = type;
    }

    @Override
    protected void init() {
        super.init();
        // A one-column grid lays rows out vertically like a plain list.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        BaseItemDecoration group = new GridDividerItemDecoration(getContext(), 8);
        group.setHeaderCount(1);
        addItemDecoration(group);
        // The adapter is built on mDataList itself, so ranks appended in the callbacks show up
        // after notifyDataSetChanged.
        mAdapter = new EasyRcvAdapter<BaseRank>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                // Inflating with a null parent means the root layout_ attributes of
                // single_board_item are ignored.
                return new EasyRcvHolder(LayoutInflater.from(SingleBoardList.this.getContext()).inflate(R.layout.single_board_item, null)) {
                    private CircleImageView mSingleBoardItemAvatar;
                    private ImageButton mSingleBoardItemGender;
                    private TextView mSingleBoardItemNick;
                    private PropertyValueView mSingleBoardItemValue1;
                    private TextView mSingleBoardItemValue;
                    private TextView mSingleBoardItemIndex;
                    private ImageView mSingleBoardItemIndex1;

                    @Override
                    protected View onCreateView() {
                        mSingleBoardItemIndex1 = (ImageView) mView.findViewById(R.id.single_board_item_index1);
                        mSingleBoardItemIndex = (TextView) mView.findViewById(R.id.single_board_item_index);

                        mSingleBoardItemAvatar = (CircleImageView) mView.findViewById(R.id.single_board_item_avatar);
                        mSingleBoardItemGender = (ImageButton) mView.findViewById(R.id.single_board_item_gender);

                        mSingleBoardItemNick = (TextView) mView.findViewById(R.id.single_board_item_nick);

                        mSingleBoardItemValue1 = (PropertyValueView) mView.findViewById(R.id.single_board_item_value1);
                        mSingleBoardItemValue = (TextView) mView.findViewById(R.id.single_board_item_value);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        BaseRank userInfo = (BaseRank) data;
                        // Positions 0 to 2 (below TOP_COUNT) show the image index and the
                        // PropertyValueView. Later rows show a text index and plain value text
                        // instead.
                        if (position < TOP_COUNT) {
                            setTopIcon(position);
                            mSingleBoardItemValue1.setContent(getValue(userInfo));
                            mSingleBoardItemIndex.setVisibility(View.GONE);
                            mSingleBoardItemValue.setVisibility(View.GONE);
                            mSingleBoardItemIndex1.setVisibility(View.VISIBLE);
                            mSingleBoardItemValue1.setVisibility(View.VISIBLE);
                        } else {
                            // Rank text is one-based. For example, position 4 shows "5".
                            mSingleBoardItemIndex.setText(String.valueOf(position + 1));
                            mSingleBoardItemValue.setText(getValue(userInfo));
                            mSingleBoardItemIndex.setVisibility(View.VISIBLE);
                            mSingleBoardItemValue.setVisibility(View.VISIBLE);
                            mSingleBoardItemIndex1.setVisibility(View.GONE);
                            mSingleBoardItemValue1.setVisibility(View.GONE);
                        }
                        ImageLoader.load(mContext, userInfo.getAvatar(), mSingleBoardItemAvatar, R.drawable.default_avatar);
                        setGender(userInfo);
                        mSingleBoardItemNick.setText(Util.nullToEmpty(userInfo.getNick()));

                        // A new listener on each bind replaces the old one and captures this row's
                        // userInfo, so the card opens for the rank currently bound.
                        mView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String myAccount = UserInfoCache.getInstance().getAccount();
                                String uid = userInfo.getUid();
                                if (!TextUtils.isEmpty(myAccount) && !TextUtils.isEmpty(uid)) {
                                    InfoCardFragment dialog = InfoCardFragment.newInstance(null, myAccount, uid);
                                    FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                                    if (fm != null) {
                                        DialogUtil.dismissDialog(fm, DialogUtil.buildTag(ChatRoomBoardFrag.class));
                                        DialogUtil.showDialog(dialog, fm, false);
                                    }
                                }
                            }
                        });
                    }

                    private void setTopIcon(int position) {
                    }

                    private void setGender(BaseRank userInfo) {
                        // Only gender 2 is shown as female; unknown gender falls back to male
                        boolean isFemale = userInfo.getGender() != null && userInfo.getGender() == 2;
                        mSingleBoardItemGender.setBackgroundResource(isFemale ? R.drawable.female : R.drawable.male);
                    }

                    private String getValue(BaseRank data) {
                        // Casts by mCharm. With mCharm true every item must be a CharmRank,
                        // otherwise a WealthRank, or the cast throws ClassCastException.
                        return String.valueOf(mCharm ? ((CharmRank) data).getCharm() : ((WealthRank) data).getWealth());
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    /**
     * The number of leading rows given top-rank styling.
     */
    private static final int TOP_COUNT = 3;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resolves the period string; it is null when mType is not one of the three known periods.
        String type = getType();
        if (mCharm) {
            RankRepository.getInstance().getCharmList(type, new ListCallback<CharmRank>() {
                @Override
                public void onSuccess(List<CharmRank> data) {
                    // Results are appended to whatever mDataList already holds, and nothing here
                    // clears it first.
                    for (BaseRank obj : data) {
                        mDataList.add(obj);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(int status, String msg) {
                    // On failure the server message is toasted and the list keeps its current
                    // rows.
                    AppToast.show(msg);
                }
            });
        } else {
            // Same flow as the charm branch, but it requests wealth ranks instead.
            RankRepository.getInstance().getWealthList(type, new ListCallback<WealthRank>() {
                @Override
                public void onSuccess(List<WealthRank> data) {
                    for (BaseRank obj : data) {
                        mDataList.add(obj);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(int status, String msg) {
                    AppToast.show(msg);
                }
            });
        }
        // Runs right away with the current contents, before either asynchronous callback has
        // delivered data.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the period constant to the repository's query string. TYPE_ALL is sent as "month".
     */
    private String getType() {
        switch (mType) {
            case TYPE_DAY:
                return "day";
            case TYPE_WEEK:
                return "week";
            case TYPE_ALL:
                return "month";
        }
        return null;
    }
}
