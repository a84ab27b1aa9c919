package com.sysanex.xiaoshijie.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.base.PageBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.follow.FollowRepository;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.page.main.PersonalCenterActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.BaseRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;
import com.sysanex.xiaoshijie.view.room.GenderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactChildList extends BaseRcv<UserInfo> {
    /**
     * Receives the total row count from the page info, or -1 when the response carries none.
     */
    public static interface DataRefreshedListener {
        void onDataRefreshed(int total);
    }

    /**
     * Only 0, 1 and 2 start a request. Rows for any other value are drawn like the fans tab.
     */
    private int mType;
    /**
     * The mode of the latest fetch: true replaces the list and false appends to it. It is read by
     * the per-request filter and by mCallback.
     */
    private boolean mRefresh;
    private DataRefreshedListener mListener;

    public ContactChildList(Context context) {
        super(context);
        init();
    }

    public ContactChildList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactChildList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setDataRefreshedListener(DataRefreshedListener listener) {
        mListener = listener;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Restarts paging through resetPage and fetches in replace mode without calling refresh().
     */
    public void refreshSilently() {
        resetPage();
        fetchRoomList(true);
    }

    @Override
    protected void init() {
        super.init();
        // One span makes the grid lay rows out like a plain vertical list.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        BaseItemDecoration itemDecoration = new GridDividerItemDecoration(getContext(), 8);
        // Marks one leading item as a header, so the 8-unit divider decoration treats it apart
        // from the user rows.
        itemDecoration.setHeaderCount(1);
        addItemDecoration(itemDecoration);

        // The adapter shares mDataList, so updateData and addData in mCallback change what it
        // shows.
        mAdapter = new EasyRcvAdapter<UserInfo>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                return new EasyRcvHolder(LayoutInflater.from(ContactChildList.this.getContext()).inflate(R.layout.contact_child_item, null)) {
                    private CircleImageView mContactChildItemAvatar;
                    private TextView mContactChildItemNick;
                    private GenderView mContactChildItemGender;
                    private TextView mContactChildItemConstellation;
                    private MaterialButton mContactChildItemHugOn;

                    @Override
                    protected View onCreateView() {
                        mContactChildItemAvatar = (CircleImageView) mView.findViewById(R.id.contact_child_item_avatar);
                        mContactChildItemNick = (TextView) mView.findViewById(R.id.contact_child_item_nick);
                        mContactChildItemGender = (GenderView) mView.findViewById(R.id.contact_child_item_gender);
                        mContactChildItemConstellation = (TextView) mView.findViewById(R.id.contact_child_item_constellation);
                        mContactChildItemHugOn = (MaterialButton) mView.findViewById(R.id.contact_child_item_hug_on);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object object) {
                        // Holders are reused, so each call sets the button's text, colours,
                        // visibility and listener again for the current user.
                        final UserInfo userInfo = (UserInfo) object;
                        ImageLoader.load(mContext, userInfo.getAvatar(), mContactChildItemAvatar, R.drawable.default_avatar);
                        mContactChildItemNick.setText(userInfo.getNick());
                        // Only gender 2 selects the female style. For example, 2 gives useMale
                        // false, while 1, 0 or null give true.
                        Integer gender = userInfo.getGender();
                        // 1 男
                        boolean useMale = gender == null || gender != 2;
                        mContactChildItemGender.setGender(useMale);
                        mContactChildItemGender.setBirth(userInfo.getBirth());
                        mContactChildItemConstellation.setText(Util.nullToEmpty(userInfo.getConstellation()));
                        if (mType == 0) {//好友
                            // INVISIBLE keeps the button's layout space, and clearing the listener
                            // stops a reused row from keeping another tab's handler.
                            mContactChildItemHugOn.setVisibility(View.INVISIBLE);
                            mContactChildItemHugOn.setOnClickListener(null);
                        } else {
                            if (mType == 1) {//关注
                                proBtnEnableUI(true);
                                mContactChildItemHugOn.setText(R.string.contact_find_him);
                                mContactChildItemHugOn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Fetches the target's latest info on tap instead of
                                        // trusting the row data, because the room a user is in can
                                        // change.
                                        UserRepository.getInstance().getTargetInfo(userInfo.getUid(), new ObjectCallback<UserInfo>() {
                                            @Override
                                            public void onSuccess(UserInfo data) {
                                                String enter_room_Json = data.getEnter_room();
                                                if (TextUtils.isEmpty(enter_room_Json)) {//用户不在房间中
                                                    AppToast.show(R.string.info_card_user_not_in_room);
                                                    return;
                                                }
                                                // enter_room holds a JSON object. A room is entered
                                                // only if it parses and carries a non-empty roomid;
                                                // otherwise the user gets the same "not in room"
                                                // toast.
                                                UserInfo.EnterRoomBean enterRoomBean = JsonUtil.fromJson(enter_room_Json, UserInfo.EnterRoomBean.class);
                                                if (enterRoomBean != null && !TextUtils.isEmpty(enterRoomBean.getRoomid())) {
                                                    ChatRoomMinimizeManager.getInstance().enterNewRoom(enterRoomBean.getRoomid());
                                                } else {
                                                    AppToast.show(R.string.info_card_user_not_in_room);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int code, String message) {
                                                AppToast.show(message);
                                            }
                                        });
                                    }
                                });
                            } else {//粉丝
                                // is_follow 1 means this fan is already followed back. Null or any
                                // other value counts as not followed.
                                boolean isFollow = false;
                                Integer is_follow = userInfo.getIs_follow();
                                if (is_follow != null && is_follow == 1) {
                                    isFollow = true;
                                }
                                if (isFollow) {//已相互关注
                                    mContactChildItemHugOn.setText(R.string.watch_each_other);
                                    // A followed-back fan shows a disabled grey button with no
                                    // click action.
                                    proBtnEnableUI(false);
                                    mContactChildItemHugOn.setOnClickListener(null);
                                } else {//未相互关注, 加关注功能
                                    proBtnEnableUI(true);
                                    mContactChildItemHugOn.setText(R.string.watch);
                                    final String uid = userInfo.getUid();
                                    // A follow listener is attached only when the uid is
                                    // non-empty.
                                    if (!TextUtils.isEmpty(uid)) {
                                        mContactChildItemHugOn.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                FollowRepository.getInstance().addFollow(uid, new ListCallback<Void>() {

                                                    @Override
                                                    public void onSuccess(List<Void> dataList) {
                                                        // Marks the row as followed locally and redraws, so
                                                        // the row switches to the disabled "watch each
                                                        // other" state without a refetch.
                                                        userInfo.setIs_follow(1);
                                                        ContactChildList.this.notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onFailed(int code, String message) {
                                                        AppToast.show(message);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                            // In tabs 1 and 2 the button is shown after its state is set.
                            mContactChildItemHugOn.setVisibility(View.VISIBLE);
                        }
                        // Tapping anywhere on the row opens that user's personal center from the
                        // current foreground activity. If no activity is current, nothing happens.
                        mView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activity activity = ContextManager.getInstance().getCurrentActivity();
                                if (activity != null) {
                                    PersonalCenterActivity.startActivity(activity, false, userInfo.getUid());
                                }
                            }
                        });
                    }

                    // Enabled buttons get the accent colour for stroke and text; disabled ones get
                    // gray7 for both.
                    private void proBtnEnableUI(boolean enable) {
                        mContactChildItemHugOn.setEnabled(enable);
                        int colorId = enable ? R.color.colorAccent : R.color.gray7;
                        int color = mContext.getResources().getColor(colorId);
                        mContactChildItemHugOn.setStrokeColor(ColorStateList.valueOf(color));
                        mContactChildItemHugOn.setTextColor(color);
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handlers are installed and refresh() is called on every attach, not only the first,
        // so reattaching the view reloads the list.
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshSilently();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches in append mode without resetting paging.
                fetchRoomList(false);
            }
        });

        refresh();
    }

    private void fetchRoomList(boolean refresh) {
        // Set before the request is sent, so a response from an older request can be told apart
        // from the latest one.
        mRefresh = refresh;
        // Each callback captures its own refresh flag. For example, if a load-more is still in
        // flight when a pull-to-refresh starts, mRefresh becomes true and the load-more response,
        // carrying false, is dropped. Failures are not filtered this way.
        ObjectCallback<BaseListBean<UserInfo>> callback = new ObjectCallback<BaseListBean<UserInfo>>() {
            @Override
            public void onSuccess(BaseListBean<UserInfo> data) {
                // A response whose mode no longer matches the latest fetch is dropped.
                if (refresh == mRefresh) {
                    mCallback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                mCallback.onFailed(code, message);
            }
        };
        // Every tab asks for 20 rows per page.
        switch (mType) {
            case 0://好友
                FollowRepository.getInstance().getMutualFollowList(mPage, 20, callback);
                break;
            case 1://我关注的
                FollowRepository.getInstance().getFollowList(mPage, 20, callback);
                break;
            case 2://粉丝
                FollowRepository.getInstance().getFansList(mPage, 20, callback);
                break;
        }
    }

    /**
     * A single handler for whichever fetch passed the filter; mRefresh decides whether the list is
     * replaced or extended.
     */
    private ObjectCallback<BaseListBean<UserInfo>> mCallback = new ObjectCallback<BaseListBean<UserInfo>>() {
        @Override
        public void onSuccess(BaseListBean<UserInfo> data) {
            List<UserInfo> userInfoList = data.getList();
            // A response with a null list is ignored.
            if (userInfoList != null) {
                onOnePageAchieved();
                if (mRefresh) {
                    // -1 stands for an unknown total and is used when the page info or its total
                    // is missing. A total of 37 is passed on as 37.
                    int total = -1;
                    PageBean pageBean = data.getPageInfo();
                    if (pageBean != null && pageBean.getTotal() != null) {
                        total = pageBean.getTotal();
                    }
                    // A refresh replaces all rows before notifying the listener, so the listener
                    // sees the new data already in place.
                    updateData(userInfoList);
                    if (mListener != null) {
                        mListener.onDataRefreshed(total);
                    }
                } else {
                    // Load-more appends the new page after the existing rows.
                    addData(userInfoList);
                }
                refreshComplete();
            }
        }

        @Override
        public void onFailed(int code, String message) {
            // A failure shows the server message and ends the loading state; data and page are
            // not touched.
            AppToast.show(message);
            refreshComplete();
        }
    };
}
