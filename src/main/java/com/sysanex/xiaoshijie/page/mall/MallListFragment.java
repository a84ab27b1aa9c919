/*
 * Shows one of four grid lists of decorations, picked by the integer tag given to newInstance:
 * mall cars, mall headwear, the user's own cars and the user's own headwear. A MallViewModel
 * scoped to this fragment delivers each reply through the LiveData for that tag. The observer
 * merges each reply into the matching backing list and notifies the one adapter that was built for
 * the tag. Refresh sets mPage back to 1, and load-more sends the current mPage, which the observer
 * advances after every mall page. In the owned-item tabs a tap wears, swaps or removes an item
 * through the view model and writes the change into the cached UserInfo. In the mall tabs a tap
 * only marks one row as selected, for the getters near the end to read.
 */
package com.sysanex.xiaoshijie.page.mall;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.decorate.Car;
import com.sysanex.xiaoshijie.data.decorate.Decoration;
import com.sysanex.xiaoshijie.page.BaseLazyFragment;
import com.sysanex.xiaoshijie.page.Constant;
import com.sysanex.xiaoshijie.page.main.SelfQueueInfoMsgHelper;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseLazyFragment supplies the hooks used here: setContentId gives the layout, initViews wires
 * the list and its listeners, and onLazyLoad starts the first refresh.
 */
public class MallListFragment extends BaseLazyFragment {
    /**
     * Tab kinds. Any other value, including the 0 that tag keeps when arguments carry no tag,
     * falls through to the owned-headwear adapter in initAdapter and gets a three-column grid.
     */
    public static final int TAG_CAR = 1;
    public static final int TAG_HEAD_WARE = 2;
    public static final int TAG_MY_CAR = 3;
    public static final int TAG_MY_HEAD_WARE = 4;

    /**
     * Set once in onCreate from the arguments. The loading listener, initAdapter and the observer
     * all switch on it.
     */
    private int tag;

    private XRecyclerView recyclerView;
    /**
     * Only the adapter that matches tag is created; the other three stay null for the fragment's
     * life.
     */
    private EasyRcvAdapter<MallCarListBean.ListBean> mallCarAdapter;
    private EasyRcvAdapter<MallHeadwareListBean.ListBean> mallHeadwareAdapter;
    private EasyRcvAdapter<Car> myCarAdapter;
    private EasyRcvAdapter<Decoration> myHeadwareAdapter;

    private MallViewModel viewModel;

    /**
     * Backing lists given to the adapters. The observer and the click handlers clear and refill
     * them in place and never reassign these fields.
     */
    private List<MallCarListBean.ListBean> mallCarList = new ArrayList<>();
    private List<MallHeadwareListBean.ListBean> mallHeadwareList = new ArrayList<>();
    private List<Car> myCarList = new ArrayList<>();
    private List<Decoration> myHeadwareList = new ArrayList<>();
    /**
     * Next mall page to request, starting at 1. For example, refresh asks for page 1, the reply
     * sets mPage to 2, and the next load-more asks for page 2.
     */
    private int mPage = 1;
    /**
     * Items per mall page, sent with every mall list request.
     */
    private int mPageSize = 15;
    /**
     * Id of the car currently worn, or null when none is worn. It is seeded from the cached user
     * info and changed by taps in the owned-car tab. It marks the worn row after a load and
     * decides between replacing a decoration and simply setting one.
     */
    private String mDecoratedCarId;
    /**
     * Same role as mDecoratedCarId, for the worn headwear in the owned-headwear tab.
     */
    private String mDecoratedHeadWareId;
    /**
     * Cached user record read in getDecoratedInfo; the two cache-update helpers write the new
     * decoration into it.
     */
    private UserInfo userInfo;

    /**
     * Stores the tab kind in the arguments bundle, so onCreate can read it back, including when
     * the system recreates the fragment.
     */
    public static MallListFragment newInstance(int tag) {
        MallListFragment fragment = new MallListFragment();
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tag keeps its default of 0.
        if (getArguments() != null) {
            tag = getArguments().getInt("tag");
        }
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_mall_list;
    }

    @Override
    protected void onLazyLoad() {
        // The first refresh is posted 200 ms later, when the view has been laid out, and is
        // skipped if the fragment is detached or the activity is finishing.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    recyclerView.refresh();
                }
            }
        }, 200);

    }

    @Override
    protected void initViews(View view) {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so each tab fragment
        // has its own instance and its own LiveData.
        viewModel = ViewModelProviders.of(this).get(MallViewModel.class);
        // Registered here, before onLazyLoad posts the first refresh, so the first reply has an
        // observer.
        initObserver(tag);

        // Any message from the view model also stops both the refresh and the load-more
        // indicators, so a request that ends in a toast does not leave the list spinning.
        viewModel.getToastEvent().observe(getSelf(), info -> {
            AppToast.show(info);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        // Two columns for the car tabs and three for the headwear tabs, matching the divide-by-2
        // and divide-by-3 in the cell sizing inside the holders.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                (tag == TAG_CAR || tag == TAG_MY_CAR) ? 2 : 3);
        recyclerView.setLayoutManager(layoutManager);

        int spacing = 7;
        BaseItemDecoration decoration = new GridDividerItemDecoration(getContext(), spacing);
        // Tells the divider decoration to count one header item ahead of the data rows.
        decoration.setHeaderCount(1);
        recyclerView.addItemDecoration(decoration);

        // initAdapter needs recyclerView, which is assigned above. getDecoratedInfo has to fill
        // the worn ids before the owned lists load, because the observer marks the worn row from
        // those ids.
        initAdapter();
        getDecoratedInfo();

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts paging. The owned-item tabs send no page and fetch their
                // whole list.
                mPage = 1;
                if (tag == TAG_CAR) {
                    viewModel.getCarList(mPage, mPageSize);
                } else if (tag == TAG_HEAD_WARE) {
                    viewModel.getHeadwearList(mPage, mPageSize);
                } else if (tag == TAG_MY_CAR) {
                    viewModel.getCarInfo();
                } else if (tag == TAG_MY_HEAD_WARE) {
                    viewModel.getHeadwearInfo();
                }
            }

            @Override
            public void onLoadMore() {
                // Only the mall tabs reach this listener. Load-more is switched off below for the
                // owned-item tabs, and the observer never turns it on for them, so the else branch
                // here serves TAG_HEAD_WARE.
                if (tag == TAG_CAR) {
                    viewModel.getCarList(mPage, mPageSize);
                } else {
                    viewModel.getHeadwearList(mPage, mPageSize);
                }
            }
        });
        // Owned lists arrive whole, so paging is off for them. The mall tabs start with load-more
        // on, and the observer turns it off once the last page has arrived.
        if (tag == TAG_MY_CAR || tag == TAG_MY_HEAD_WARE) {
            recyclerView.setLoadingMoreEnabled(false);
        } else {
            recyclerView.setLoadingMoreEnabled(true);
        }
    }

    //获取装扮信息
    private void getDecoratedInfo() {
        // May be null when no user is cached; both worn ids then stay null.
        userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            try {
                // The decorate field holds a JSON object string whose car and headwear members are
                // each parsed into their bean. A malformed string is logged and leaves both ids
                // unchanged.
                JSONObject decorate = new JSONObject(userInfo.getDecorate());
                UserInfo.CarBean car = JsonUtil.fromJson(decorate.optString("car"), UserInfo.CarBean.class);
                UserInfo.HeadwearBean headwear = JsonUtil.fromJson(decorate.optString("headwear"), UserInfo.HeadwearBean.class);
                if (car != null) {
                    mDecoratedCarId = car.getId();
                }
                if (headwear != null) {
                    mDecoratedHeadWareId = headwear.getId();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initAdapter() {
        // Mall cars: a tap only marks one row as selected, and the play button opens the car's
        // animation.
        if (tag == TAG_CAR) {//商城车辆
            mallCarAdapter = new EasyRcvAdapter<MallCarListBean.ListBean>(getContext(), mallCarList) {
                @Override
                protected EasyRcvHolder getHolder(int viewType) {
                    return new EasyRcvHolder(LayoutInflater.from(MallListFragment.this.getContext()).inflate(R.layout.item_mall_car_list, null)) {
                        private RelativeLayout container;
                        private ImageView mItemPic;
                        private TextView mItemTitle;
                        private TextView mItemPrice;
                        private TextView mItemValidity;
                        private ImageView mItemPlay;
                        private ImageView ivSelected;
                        private TextView tvWareTag;


                        @Override
                        protected View onCreateView() {
                            container = mView.findViewById(R.id.container);
                            mItemPic = mView.findViewById(R.id.item_pic);
                            mItemTitle = mView.findViewById(R.id.item_title);
                            mItemPrice = mView.findViewById(R.id.item_price);
                            mItemValidity = mView.findViewById(R.id.item_validity);
                            mItemPlay = mView.findViewById(R.id.item_play_anim);
                            ivSelected = mView.findViewById(R.id.iv_selected);
                            tvWareTag = mView.findViewById(R.id.tv_wear_tag);
                            return mView;
                        }

                        @Override
                        protected void refreshView(int position, Object data) {
                            MallCarListBean.ListBean item = (MallCarListBean.ListBean) data;
                            mItemTitle.setText(item.getName());
                            int price = item.getCoin();
                            // A coin price of zero or less shows as free.
                            if (price <= 0) {
                                mItemPrice.setText("免费");
                            } else {
                                mItemPrice.setText(price + "金币");
                            }
                            int day = item.getExpire();
                            // An expire value of zero or less shows as permanent. Any other value
                            // goes through buildValidity, which turns the day count into days or
                            // whole years.
                            if (day <= 0) {
                                mItemValidity.setText("永久免费");
                            } else {
                                mItemValidity.setText(buildValidity(day));
                            }
                            //根据不同尺寸的手机调整不同尺寸的比例
                            int screenPadding = DensityUtil.dp2px(getActivity(), 31);
                            int screenWidth = DensityUtil.getScreenWidth(getActivity()) - screenPadding;
                            // Each of the two columns gets half the screen width left after 31 dp
                            // of padding, and the cell is square. On a 1080 px screen where 31 dp
                            // is 93 px, the height is (1080 - 93) / 2 = 493 px.
                            int width = screenWidth / 2;
                            int height = width;
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                            layoutParams.height = height;
                            //图片
                            ImageLoader.load(getActivity(), item.getPic_url(), mItemPic);
                            //控制选中效果
                            ivSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

                            // Single choice. Tapping an unselected row clears every row and then
                            // selects the one at this holder's bound position. Tapping the
                            // selected row leaves it selected. The whole list is redrawn so the
                            // old tick disappears.
                            container.setOnClickListener(view -> {
                                int size = mallCarList.size();
                                if (!item.isSelected()) {
                                    //解决多选的问题
                                    for (int i = 0; i < size; i++) {
                                        mallCarList.get(i).setSelected(false);
                                    }
                                    mallCarList.get(position).setSelected(true);
                                }
                                notifyDataSetChanged();
                            });
                            //播放按钮初始化
                            mItemPlay.setVisibility((!Constant.PERFORMANCE_CAN_PLAY_SVGA) ? View.GONE : View.VISIBLE);
                            //播放的监听 play
                            mItemPlay.setOnClickListener(view ->
                                    playSvga(mContext, item.getAnimation_url(), true));
                        }

                        /**
                         * 拼接有效期 天或者年
                         */
                        private String buildValidity(int day) {
                            // Integer division drops the remainder: 364 gives 364天, 400 gives 1年
                            // and 729 still gives 1年.
                            if (day < 365) {
                                return day + "天";
                            } else {
                                int year = day / 365;
                                return year + "年";
                            }
                        }
                    };
                }
            };
            recyclerView.setAdapter(mallCarAdapter);
        } else if (tag == TAG_MY_CAR) {//我的车辆
            // Owned cars: a tap wears, swaps or removes the car through the view model and copies
            // the choice into the cached user info.
            myCarAdapter = new EasyRcvAdapter<Car>(getContext(), myCarList) {
                @Override
                protected EasyRcvHolder getHolder(int viewType) {
                    return new EasyRcvHolder(LayoutInflater.from(MallListFragment.this.getContext()).inflate(R.layout.item_mall_car_list, null)) {
                        private RelativeLayout container;
                        private ImageView mItemPic;
                        private TextView mItemTitle;
                        private TextView mItemPrice;
                        private TextView mItemValidity;
                        private ImageView mItemPlay;
                        private ImageView ivSelected;
                        private TextView tvWareTag;


                        @Override
                        protected View onCreateView() {
                            container = mView.findViewById(R.id.container);
                            mItemPic = mView.findViewById(R.id.item_pic);
                            mItemTitle = mView.findViewById(R.id.item_title);
                            mItemPrice = mView.findViewById(R.id.item_price);
                            mItemValidity = mView.findViewById(R.id.item_validity);
                            mItemPlay = mView.findViewById(R.id.item_play_anim);
                            ivSelected = mView.findViewById(R.id.iv_selected);
                            tvWareTag = mView.findViewById(R.id.tv_wear_tag);
                            return mView;
                        }

                        @Override
                        protected void refreshView(int position, Object data) {
                            Car item = (Car) data;
                            mItemTitle.setText(item.getName());
                            int price = item.getCoin();
                            if (price <= 0) {
                                mItemPrice.setText("免费");
                            } else {
                                mItemPrice.setText(price + "金币");
                            }
                            long day = item.getEnd_time();
                            // An end time of 0 means the car never expires. Any other value is
                            // shown as a yyyy-MM-dd date built by Util.formatSecond.
                            if (day == 0) {
                                mItemValidity.setText("永不过期");
                            } else {
                                mItemValidity.setText(Util.formatSecond("yyyy-MM-dd", item.getEnd_time()));
                            }
                            //根据不同尺寸的手机调整不同尺寸的比例
                            int screenPadding = DensityUtil.dp2px(getActivity(), 31);
                            int screenWidth = DensityUtil.getScreenWidth(getActivity()) - screenPadding;
                            // Same square two-column sizing as the mall car cell.
                            int width = screenWidth / 2;
                            int height = width;
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                            layoutParams.height = height;
                            //图片
                            ImageLoader.load(getActivity(), item.getPic_url(), mItemPic);
                            //控制选中效果
                            tvWareTag.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

                            container.setOnClickListener(view -> {
                                int size = myCarList.size();
                                // Tapping the worn car takes it off: every row is cleared, and
                                // unDecorateSetting is sent with no replacement id.
                                if (item.isSelected()) {//取消使用
                                    //解决多选的问题
                                    for (int i = 0; i < size; i++) {
                                        myCarList.get(i).setSelected(false);
                                    }
                                    //车辆的取消
                                    viewModel.unDecorateSetting(item.getId(), null);
                                    mDecoratedCarId = null;
                                } else {
                                    // Otherwise this row becomes the only selected one. If another
                                    // car is worn, unDecorateSetting swaps the old id for the new
                                    // one; if none is worn, decorateSetting simply wears it. In
                                    // both cases the new id becomes mDecoratedCarId.
                                    for (int i = 0; i < size; i++) {
                                        myCarList.get(i).setSelected(false);
                                    }
                                    myCarList.get(position).setSelected(true);
                                    //车辆选中 取消 设置
                                    if (mDecoratedCarId != null) {//原来就有值
                                        //替换原来使用的车辆
                                        viewModel.unDecorateSetting(mDecoratedCarId, item.getId());
                                    } else {
                                        //直接使用车辆
                                        viewModel.decorateSetting(item.getId());
                                    }
                                    mDecoratedCarId = item.getId();
                                }
                                //更新本地缓存
                                updateCarCache(!item.isSelected(), item);
                                // The negation passed to updateCarCache picks its branch. When
                                // this row's item reads unselected after the tap, true is passed
                                // and the cached car is cleared. When it reads selected, false is
                                // passed and the car's fields are copied into the cache.
                                notifyDataSetChanged();
                            });
                            //播放按钮初始化
                            mItemPlay.setVisibility((!Constant.PERFORMANCE_CAN_PLAY_SVGA) ? View.GONE : View.VISIBLE);
                            //播放的监听 play
                            mItemPlay.setOnClickListener(view ->
                                    playSvga(mContext, item.getAnimation_url(), true));
                        }

                        /**
                         * 拼接有效期 天或者年
                         */
                        private String buildValidity(int day) {
                            if (day < 365) {
                                return day + "天";
                            } else {
                                int year = day / 365;
                                return year + "年";
                            }
                        }
                    };
                }
            };
            recyclerView.setAdapter(myCarAdapter);
        } else if (tag == TAG_HEAD_WARE) {//商城购买头像
            // Mall headwear: a tap marks one row as selected, and the selected row plays its
            // animation on a highlighted background.
            mallHeadwareAdapter = new EasyRcvAdapter<MallHeadwareListBean.ListBean>(getContext(), mallHeadwareList) {
                @Override
                protected EasyRcvHolder getHolder(int viewType) {
                    return new EasyRcvHolder(LayoutInflater.from(MallListFragment.this.getContext()).inflate(R.layout.item_mall_headware_list, null)) {
                        private FrameLayout picPanel;
                        private ImageView mItemPic;
                        private TextView mItemTitle;
                        private TextView mItemPrice;
                        private TextView mItemValidity;
                        private RelativeLayout container;
                        private TextView tvWareTag;


                        @Override
                        protected View onCreateView() {
                            picPanel = mView.findViewById(R.id.pic_panel);
                            mItemPic = mView.findViewById(R.id.item_pic);
                            mItemTitle = mView.findViewById(R.id.item_title);
                            mItemPrice = mView.findViewById(R.id.item_price);
                            mItemValidity = mView.findViewById(R.id.item_validity);
                            container = mView.findViewById(R.id.container);
                            tvWareTag = mView.findViewById(R.id.tv_wear_tag);
                            return mView;
                        }

                        @Override
                        protected void refreshView(int position, Object data) {
                            MallHeadwareListBean.ListBean item = (MallHeadwareListBean.ListBean) data;
                            mItemTitle.setText(item.getName());
                            int price = item.getCoin();
                            if (price <= 0) {
                                mItemPrice.setText("免费");
                            } else {
                                mItemPrice.setText(price + "金币");
                            }
                            int day = item.getExpire();
                            if (day <= 0) {
                                mItemValidity.setText("永久免费");
                            } else {
                                mItemValidity.setText(buildValidity(day));
                            }
                            //根据不同尺寸的手机调整不同尺寸的比例
                            int screenPadding = DensityUtil.dp2px(MallListFragment.this.getContext(), 46 + 20 * 2);
                            int screenWidth = DensityUtil.getScreenWidth(MallListFragment.this.getContext()) - screenPadding;
                            // Three columns share the width left after 46 + 20 * 2 = 86 dp of
                            // padding. On a 1080 px screen where 86 dp is 258 px, each square
                            // picture panel is (1080 - 258) / 3 = 274 px tall.
                            int width = screenWidth / 3;
                            int height = width;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picPanel.getLayoutParams();
                            layoutParams.height = height;
                            //图片
                            if (item.isSelected()) {
                                // The selected row loads its animation URL through loadGif; every
                                // other row shows its static picture.
                                ImageLoader.loadGif(mContext, item.getAnimation_url(), mItemPic, -1);
                            } else {
                                ImageLoader.load(getActivity(), item.getPic_url(), mItemPic);
                            }
                            //控制选中效果
                            container.setBackground(item.isSelected() ?
                                    getResources().getDrawable(R.drawable.bg_selected) : null);
                            // Same single-choice rule as the mall car list, done in one pass that
                            // selects the tapped position and clears the rest. Tapping the already
                            // selected row changes nothing, but the list is still redrawn.
                            container.setOnClickListener(view -> {
                                int size = mallHeadwareList.size();
                                if (!item.isSelected()) {
                                    for (int i = 0; i < size; i++) {
                                        if (i == position) {
                                            mallHeadwareList.get(i).setSelected(true);
                                        } else {
                                            mallHeadwareList.get(i).setSelected(false);
                                        }
                                    }
                                }
                                notifyDataSetChanged();
                            });

                        }

                        /**
                         * 拼接有效期 天或者年
                         */
                        private String buildValidity(int day) {
                            if (day < 365) {
                                return day + "天";
                            } else {
                                int year = day / 365;
                                return year + "年";
                            }
                        }
                    };
                }
            };
            recyclerView.setAdapter(mallHeadwareAdapter);
        } else {//我的头像框
            // Owned headwear, which is also the branch for any tag outside the other three. Taps
            // wear, swap or remove the frame in the same way as in the owned-car list.
            myHeadwareAdapter = new EasyRcvAdapter<Decoration>(getContext(), myHeadwareList) {
                @Override
                protected EasyRcvHolder getHolder(int viewType) {
                    return new EasyRcvHolder(LayoutInflater.from(MallListFragment.this.getContext()).inflate(R.layout.item_mall_headware_list, null)) {
                        private FrameLayout picPanel;
                        private ImageView mItemPic;
                        private TextView mItemTitle;
                        private TextView mItemPrice;
                        private TextView mItemValidity;
                        private RelativeLayout container;
                        private TextView tvWareTag;


                        @Override
                        protected View onCreateView() {
                            picPanel = mView.findViewById(R.id.pic_panel);
                            mItemPic = mView.findViewById(R.id.item_pic);
                            mItemTitle = mView.findViewById(R.id.item_title);
                            mItemPrice = mView.findViewById(R.id.item_price);
                            mItemValidity = mView.findViewById(R.id.item_validity);
                            container = mView.findViewById(R.id.container);
                            tvWareTag = mView.findViewById(R.id.tv_wear_tag);
                            return mView;
                        }

                        @Override
                        protected void refreshView(int position, Object data) {
                            Decoration item = (Decoration) data;
                            mItemTitle.setText(item.getName());
                            int price = item.getCoin();
                            if (price <= 0) {
                                mItemPrice.setText("免费");
                            } else {
                                mItemPrice.setText(price + "金币");
                            }
                            long day = item.getEnd_time();
                            // An end time of 0 means the frame never expires; any other value is
                            // formatted as a yyyy-MM-dd date.
                            if (day == 0) {
                                mItemValidity.setText("永不过期");
                            } else {
                                mItemValidity.setText(Util.formatSecond("yyyy-MM-dd", item.getEnd_time()));
                            }
                            //根据不同尺寸的手机调整不同尺寸的比例
                            int screenPadding = DensityUtil.dp2px(MallListFragment.this.getContext(), 46 + 20 * 2);
                            int screenWidth = DensityUtil.getScreenWidth(MallListFragment.this.getContext()) - screenPadding;
                            int width = screenWidth / 3;
                            int height = width;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picPanel.getLayoutParams();
                            layoutParams.height = height;
                            //图片
                            if (item.isSelected()) {
                                ImageLoader.loadGif(mContext, item.getAnimation_url(), mItemPic, -1);
                            } else {
                                ImageLoader.load(getActivity(), item.getPic_url(), mItemPic);
                            }
                            //控制选中效果
                            tvWareTag.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

                            container.setOnClickListener(view -> {
                                int size = myHeadwareList.size();
                                // Same tap logic as the owned-car list. Removing sends
                                // unDecorateSetting with no replacement. Choosing either swaps
                                // against mDecoratedHeadWareId or wears the frame directly. The
                                // cache helper then receives the negated selection.
                                if (item.isSelected()) {//取消使用
                                    //解决多选的问题
                                    for (int i = 0; i < size; i++) {
                                        myHeadwareList.get(i).setSelected(false);
                                    }
                                    //头像框的取消
                                    viewModel.unDecorateSetting(item.getId(), null);
                                    mDecoratedHeadWareId = null;
                                } else {
                                    for (int i = 0; i < size; i++) {
                                        if (i == position) {
                                            myHeadwareList.get(i).setSelected(true);
                                        } else {
                                            myHeadwareList.get(i).setSelected(false);
                                        }
                                    }
                                    //头像框选中 取消 设置
                                    if (mDecoratedHeadWareId != null) {//原来就有值
                                        //替换原来使用的头像框
                                        viewModel.unDecorateSetting(mDecoratedHeadWareId, item.getId());
                                    } else {
                                        //直接使用头像框
                                        viewModel.decorateSetting(item.getId());
                                    }
                                    mDecoratedHeadWareId = item.getId();
                                }
                                //更新本地缓存
                                updateHeadwearCache(!item.isSelected(), item);
                                notifyDataSetChanged();
                                // Unlike the car list, every toggle here also notifies
                                // SelfQueueInfoMsgHelper after the redraw.
                                SelfQueueInfoMsgHelper.getInstance().notifyRecharge();
                            });

                        }

                        /**
                         * 拼接有效期 天或者年
                         */
                        private String buildValidity(int day) {
                            if (day < 365) {
                                return day + "天";
                            } else {
                                int year = day / 365;
                                return year + "年";
                            }
                        }
                    };
                }
            };
            recyclerView.setAdapter(myHeadwareAdapter);
        }
    }

    /**
     * 不为空为选中
     */
    private void updateHeadwearCache(boolean isNull, Decoration item) {
        // When isNull is true, the cached headwear is set to null. Otherwise the id, name, picture
        // URL and animation URL are copied from the owned item into a new bean, which is written
        // into userInfo.
        UserInfo.HeadwearBean headwear = new UserInfo.HeadwearBean();
        if (!isNull) {
            headwear.setId(item.getId());
            headwear.setName(item.getName());
            headwear.setPic_url(item.getPic_url());
            headwear.setAnimation_url(item.getAnimation_url());
            UserInfo.updateDecorationHeadwear(userInfo, headwear);
        } else {
            UserInfo.updateDecorationHeadwear(userInfo, null);
        }
    }

    /**
     * 更新缓存
     */
    private void updateCarCache(boolean isOn, Car item) {
        // isOn true clears the cached car, and false copies the owned car's fields into a new
        // bean. The click handler passes the negation of the row's selection, so a car that has
        // just been worn arrives as false.
        UserInfo.CarBean car = new UserInfo.CarBean();
        if (!isOn) {//非空为选中  更新信息
            car.setId(item.getId());
            car.setName(item.getName());
            car.setPic_url(item.getPic_url());
            car.setAnimation_url(item.getAnimation_url());
            UserInfo.updateDecorationCar(userInfo, car);
        } else {
            UserInfo.updateDecorationCar(userInfo, null);
        }
    }

    private void initObserver(int tag) {
        // The LiveData for this tag carries a paged bean for the mall tabs and a plain list for
        // the owned tabs, so each branch casts data to its own type. The tag parameter holds the
        // same value as the field.
        viewModel.getObserver(tag).observe(getSelf(), new Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                if (tag == TAG_CAR) {//商城车辆
                    MallCarListBean list = (MallCarListBean) data;
                    // Only the first page replaces the list; later pages are appended.
                    if (mPage == 1) {
                        mallCarList.clear();
                    }
                    List<MallCarListBean.ListBean> rooms = list.getList();
                    if (rooms == null) {
                        rooms = new ArrayList<>();
                    }
                    // When the reported current page has reached the total, for example page 3 of
                    // 3, load-more is switched off and the list shows no more. Otherwise load-more
                    // is turned back on.
                    if (list.getPageInfo().getCurrentPage() >= list.getPageInfo().getTotalPage()) {
                        //没用更多的数据
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        //不是最后一页
                        recyclerView.setNoMore(false);
                        recyclerView.setLoadingMoreEnabled(true);
                    }
                    mallCarList.addAll(rooms);
                    //刷适配器
                    mallCarAdapter.notifyDataSetChanged();
                    // Advanced after every reply, so the next load-more asks for the following
                    // page.
                    mPage++;
                    // Both indicators are stopped, because this reply may answer either a refresh
                    // or a load-more.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                } else if (tag == TAG_HEAD_WARE) {//商城头像
                    MallHeadwareListBean list = (MallHeadwareListBean) data;
                    if (mPage == 1) {
                        mallHeadwareList.clear();
                    }
                    List<MallHeadwareListBean.ListBean> rooms = list.getList();
                    if (rooms == null) {
                        rooms = new ArrayList<>();
                    }
                    if (list.getPageInfo().getCurrentPage() >= list.getPageInfo().getTotalPage()) {
                        //没用更多的数据
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        //不是最后一页
                        recyclerView.setNoMore(false);
                        recyclerView.setLoadingMoreEnabled(true);
                    }
                    mallHeadwareList.addAll(rooms);
                    //刷适配器
                    mallHeadwareAdapter.notifyDataSetChanged();
                    mPage++;
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                } else if (tag == TAG_MY_CAR) {//我的车辆
                    List<Car> rooms = (List<Car>) data;
                    if (rooms == null) {
                        rooms = new ArrayList<>();
                    }
                    // Owned lists are replaced whole on every reply.
                    myCarList.clear();
                    myCarList.addAll(rooms);
                    //展示已选中的车
                    if (mDecoratedCarId != null) {
                        for (Car car : myCarList) {
                            if (mDecoratedCarId.equals(car.getId())) {
                                car.setSelected(true);
                            }
                        }
                    }
                    //刷适配器
                    myCarAdapter.notifyDataSetChanged();
                    // Only refresh is completed, since load-more is off for this tab.
                    recyclerView.refreshComplete();
                } else if (tag == TAG_MY_HEAD_WARE) {//我的头像框
                    List<Decoration> rooms = (List<Decoration>) data;
                    if (rooms == null) {
                        rooms = new ArrayList<>();
                    }
                    myHeadwareList.clear();
                    myHeadwareList.addAll(rooms);
                    //展示已选中的头像
                    if (mDecoratedHeadWareId != null) {
                        for (Decoration item : myHeadwareList) {
                            if (mDecoratedHeadWareId.equals(item.getId())) {
                                item.setSelected(true);
                            }
                        }
                    }
                    //刷适配器
                    myHeadwareAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
            }
        });
    }
    /**
     * 获取选中的车辆
     */
    public MallCarListBean.ListBean getMallCarSelectItem() {
        // Returns the first mall car marked selected, or null when none is marked or the list is
        // empty.
        for (MallCarListBean.ListBean item : mallCarList) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }
    /**
     * 获取选中的头像
     */
    public MallHeadwareListBean.ListBean getMallHeadwareSelectItem() {
        // Returns the first selected mall headwear, or null when none is selected.
        for (MallHeadwareListBean.ListBean item : mallHeadwareList) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }
    /**
     * 获取选中的我的车辆
     */
    public Car getMyCarSelectItem() {
        // Returns the first owned car marked selected, which after a tap is the worn one, or null
        // when none is.
        for (Car item : myCarList) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }
    /**
     * 获取选中的我的头像框
     */
    public Decoration getMyHeadwareSelectItem() {
        // Returns the first owned headwear marked selected, or null when none is.
        for (Decoration item : myHeadwareList) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }
    /**
     * Opens the animation screen for the given URL. The car lists reach it through the play
     * button, which is hidden when Constant.PERFORMANCE_CAN_PLAY_SVGA is false.
     */
    private void playSvga(Context context, String url, boolean isTransparent) {
        AnimationFromNetworkActivity.start(context, url, isTransparent);
    }

}
