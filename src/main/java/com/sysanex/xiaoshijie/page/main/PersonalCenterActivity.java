/*
 * Shows a user profile page for either the signed-in user or another user, with a header built
 * from the profile, a grid of post images and a horizontal strip of received gifts. onCreate
 * registers observers on PersonalCenterViewModel, then initView reads the intent extras and wires
 * the lists and buttons. onResume then asks the view model to load data, and the results come back
 * through the observed events. The isMineCenter flag and mOtherUserId are shared by all of these
 * steps. isMineCenter decides which requests are sent, which header buttons are shown and whether
 * a follow action can happen. When a follow changes, the caller is told through the activity
 * result on back.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.banner.Banner;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.databinding.ActivityPersonalCenterBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.RoundRectImageView;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends BaseActivity {
    /**
     * Data-binding root for activity_personal_center; it is set once in onCreate before any
     * observer or listener uses it.
     */
    ActivityPersonalCenterBinding binding;
    private PersonalCenterViewModel viewModel;
    private EasyRcvAdapter<String> myPostAdapter;
    private EasyRcvAdapter<Gift> giftReceiveAdapter;
    /**
     * Whose profile is shown. It is read from the intent in initView and can be overridden there
     * when the uid is the signed-in account.
     */
    private boolean isMineCenter;

    /**
     * Target uid from the intent. It may be null when the extra is missing, and every request for
     * another user's data, follow and chat uses it.
     */
    private String mOtherUserId = "";
    /**
     * Set by either follow result; onBackPressed reads it to decide whether to return RESULT_OK.
     */
    private boolean isFollowedStateChanged;
    /**
     * Current follow state as last applied by setFollow; the follow button reads it to choose
     * between follow and unfollow.
     */
    private boolean isFollowed;
    private int mCurGender;

    /**
     * Backing lists owned by the adapters; observers clear and refill them in place, then call
     * notifyDataSetChanged, so the adapters keep the same list instances.
     */
    private List<String> myPostList = new ArrayList<>();
    private List<Gift> giftReceiveList = new ArrayList<>();

    /**
     * Both extras are required by initView; a missing isMineCenter extra defaults to true there.
     */
    public static void startActivity(Context context, boolean isMineCenter, String uid) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("isMineCenter", isMineCenter);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Use this variant when the caller needs to know about follow changes: RESULT_OK comes back
     * only if a follow or unfollow succeeded.
     */
    public static void startActivityForResult(Activity activity, boolean isMineCenter, String uid, int requestCode) {
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        intent.putExtra("isMineCenter", isMineCenter);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, requestCode);
    }

    // 作为fragment的startActivity时要用此方法
    public static void startActivity(Fragment fragment, boolean isMineCenter, String uid) {
        // Starting through the fragment delivers any result to the fragment rather than to its
        // host activity.
        Intent intent = new Intent(fragment.getContext(), PersonalCenterActivity.class);
        intent.putExtra("isMineCenter", isMineCenter);
        intent.putExtra("uid", uid);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(PersonalCenterActivity.this, R.layout.activity_personal_center);
        // Makes the status bar translucent with zero alpha, so the coordinator layout header draws
        // under it.
        StatusBarUtil.setTranslucentForCoordinatorLayout(PersonalCenterActivity.this, 0);

        // Scoped to this activity, so the view model and its events outlive configuration changes;
        // setVm lets the layout bind to its userInfo fields.
        viewModel = ViewModelProviders.of(this).get(PersonalCenterViewModel.class);
        binding.setVm(viewModel);

        binding.receiveGiftsPanel.setOnClickListener(v -> {
            GiftsReceivedWallActivity.startActivity(PersonalCenterActivity.this, isMineCenter, mOtherUserId);
        });

        //视图改变
        viewModel.getFinishEvent().observe(getSelf(), userJson -> {
            // Runs after each successful profile load, from onResume. isMineCenter is read here at
            // delivery time, by which point initView has already set it.
            checkUserIsInRoom(userJson);
            binding.gender.setBirth(userJson.getBirth());
            binding.gender.setGender(UserInfo.isMale(userJson));
            binding.charmLevel.setLevel(userJson.getCharm_level());
            binding.propertyLevel.setLevel(userJson.getWealth_level());
            binding.tvXingzuo.setVisibility(TextUtils.isEmpty(userJson.getConstellation()) ? View.GONE : View.VISIBLE);

            // Copies the text shown in tvId rather than a stored uid, so it follows whatever the
            // layout bound there.
            binding.tvCopyId.setOnClickListener(v -> {
                ClipboardUtil.clipboardCopyText(getBaseContext(), binding.tvId.getData());
                AppToast.show("已复制");
            });

            //背景图
            List<Banner> banners = new ArrayList<>();
            // cover_url is a JSON array of image URLs. The banner is hidden when the field is
            // empty, when it parses to nothing, or when every entry is the literal text "null".
            // For example, ["a.jpg","null"] yields one banner.
            String cover_url = userJson.getCover_url();
            if (!TextUtils.isEmpty(cover_url)) {
                List<String> strings = JsonUtil.fromJson(cover_url, TypeBuilder.newInstance(List.class).addTypeParam(String.class).build());
                if (strings != null && strings.size() > 0) {
                    for (String url : strings) {
                        //过滤内容为"null"的字符串
                        if ("null".equals(url)) continue;
                        banners.add(new Banner("", url, null));
                    }
                    if (banners.size() > 0) {
                        binding.banner.setVisibility(View.VISIBLE);
                        binding.banner.updateData(banners);
                    } else {
                        binding.banner.setVisibility(View.GONE);
                    }
                } else {
                    binding.banner.setVisibility(View.GONE);
                }
            } else {
                binding.banner.setVisibility(View.GONE);
            }
            // Own profile shows the publish and edit buttons; another user's profile shows follow
            // and message instead.
            if (isMineCenter) {
                binding.followAction.setVisibility(View.GONE);
                binding.tvPushDongtai.setVisibility(View.VISIBLE);
                binding.titleEdit.setVisibility(View.VISIBLE);
            } else {
                binding.followAction.setVisibility(View.VISIBLE);
                binding.tvPushDongtai.setVisibility(View.GONE);
                binding.titleEdit.setVisibility(View.GONE);

                binding.tvMessage.setOnClickListener(v -> {
                    // Chat opens only when a target uid exists, which is never the case for one's
                    // own profile started without a uid.
                    if (!TextUtils.isEmpty(mOtherUserId)) {
                        NimUIKit.startP2PSession(PersonalCenterActivity.this.getSelf(), mOtherUserId);
                    }
                });
            }

            if (!isMineCenter) {
                // A value of 1 means the signed-in user already follows this profile; any other
                // value is treated as not followed.
                Integer is_follow = userJson.getIs_follow();
                setFollow(is_follow == 1 ? true : false);
            }

            // Saved when the profile loads but not read again here; the posts panel reads the
            // gender straight from userJson instead.
            mCurGender = userJson.getGender();

            // 跳转到查看我的或他人的帖子
            binding.dongtaiPanel.setOnClickListener(v -> PostListActivity.startActivity(PersonalCenterActivity.this, isMineCenter, userJson.getGender() == 1, isMineCenter ? null : mOtherUserId));

        });
        viewModel.getToastEvent().observe(getSelf(), msg -> AppToast.show(msg));
        //我的动态
        viewModel.getMyPostEvent().observe(getSelf(), posts -> {
            if (posts != null) {
                // Only the first post's pic_url (a JSON array of image URLs) fills the grid. For
                // example, three posts whose first post has ["x","y"] give two grid cells.
                myPostList.clear();
                if (posts.size() >= 1) {
                    String pic_url = posts.get(0).getPic_url();
                    if (!TextUtils.isEmpty(pic_url)) {
                        List<String> picList = JsonUtil.fromJson(pic_url, TypeBuilder.newInstance(List.class).addTypeParam(String.class).build());
                        if (picList != null && picList.size() > 0) {
                            myPostList.addAll(picList);
                        }
                    }
                }
                myPostAdapter.notifyDataSetChanged();
                // Shows how many posts this response returned, not a total; onResume asks for page
                // 1 with size 3.
                binding.tvDongtaiNum.setText(String.valueOf(posts.size()));
            }
        });
        //我的礼物列表
        viewModel.getMyGiftReceiveEvent().observe(getSelf(), list -> {
            if (list != null) {
                // Replaces the whole list on each load; a null list leaves the previous gifts
                // showing.
                giftReceiveList.clear();
                giftReceiveList.addAll(list);
                giftReceiveAdapter.notifyDataSetChanged();
            }
        });

        //关注结果
        viewModel.getAddFollowEvent().observe(getSelf(), s -> {
            // The UI changes only after the server confirms, so a failed request leaves the button
            // text and isFollowed as they were.
            setFollow(true);
            //标记关注状态已改变，返回时设置结果
            isFollowedStateChanged = true;
        });
        viewModel.getDelFollowEvent().observe(getSelf(), s -> {
            setFollow(false);
            //标记关注状态已改变，返回时设置结果
            isFollowedStateChanged = true;
        });

        initView();
    }

    /**
     * Keeps the field and the button label in step; the click handler in initView relies on the
     * field matching what the user sees.
     */
    private void setFollow(boolean isFollowed) {
        this.isFollowed = isFollowed;
        if (this.isFollowed) {
            binding.tvFollow.setText("+取消关注");
        } else {
            binding.tvFollow.setText("+关注");
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so edits made in SelfInfoEditActivity or a newly published post
        // show up on return.
        super.onResume();
        //显示自己的个人信息
        if (isMineCenter) {
            //显示自己用户信息/修改自己信息成功之后需要重新调用拉取用户信息
            viewModel.getUserInfo();
            //显示我的动态
            viewModel.getPostsList(1, 3);
            //显示我的接收礼物
            viewModel.getReceiveGiftList();
        } else {
            // For another user, mOtherUserId is passed through to every request as read from the
            // intent, even when it is null.
            viewModel.getTargetInfo(mOtherUserId);
            //显示ta的动态
            viewModel.getTargetPostsList(mOtherUserId, 1, 3);
            viewModel.getTargetGiftWallInfo(mOtherUserId);
        }
    }

    /**
     * Must run before onResume, since onResume branches on isMineCenter and mOtherUserId, which
     * are set here.
     */
    private void initView() {
        if (getIntent() != null) {
            // setMine preloads the cached profile into userInfo so the header shows data before
            // the network load returns.
            isMineCenter = getIntent().getBooleanExtra("isMineCenter", true);
            mOtherUserId = getIntent().getStringExtra("uid");
            if (isMineCenter) {
                //同步个人基础信息
                viewModel.setMine();
            }
        }
        //传入的uid是自己的账号时视为自己的个人中心
        if (!TextUtils.isEmpty(mOtherUserId)) {
            // A non-empty uid overrides the extra. Passing isMineCenter=false with one's own
            // account turns it back to true, and passing true with another uid turns it to false.
            isMineCenter = TextUtils.equals(UserInfoCache.getInstance().getAccount(), mOtherUserId);
        }

        //标题栏
        binding.titleLayoutBack.setOnClickListener(view -> onBackPressed());
        //发布动态
        binding.tvPushDongtai.setOnClickListener(v -> PostPublishActivity.startActivityForResult(getSelf(), 7011));
        //去编辑个人信息
        binding.titleEdit.setOnClickListener(v -> SelfInfoEditActivity.startActivity(PersonalCenterActivity.this));
        //我的动态
        myPostAdapter = new EasyRcvAdapter<String>(PersonalCenterActivity.this, myPostList) {
            @Override
            protected EasyRcvHolder<String> getHolder(int viewType) {
                return new EasyRcvHolder<String>(LayoutInflater.from(mContext).
                        inflate(R.layout.item_personal_dongtai, null)) {

                    private FrameLayout container;
                    private RoundRectImageView ivPic;

                    @Override
                    protected View onCreateView() {
                        container = mView.findViewById(R.id.item_container);
                        ivPic = mView.findViewById(R.id.item_pic);
                        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        // Three cells fill the screen width less 30dp. For example, a 1080px
                        // screen at density 3 gives (1080 - 90) / 3 = 330px, and the cell height
                        // is set to that so the cells are square.
                        int itemSize = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30)) / 3;
                        layoutParams.height = itemSize;
                        container.setLayoutParams(layoutParams);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int i, String s) {
                        ImageLoader.load(mContext, "" + s, ivPic, R.color.color_grey_bg, R.color.color_grey_bg);
                        // Preview opens at the tapped index over the whole grid list, so swiping
                        // moves through the other images of the same post.
                        mView.setOnClickListener(v -> ImagePreviewActivity.goTo(mContext, myPostList, i));
                    }
                };
            }
        };
        GridLayoutManager manager = new GridLayoutManager(PersonalCenterActivity.this, 3);
        binding.dtRecyclerView.setLayoutManager(manager);
        binding.dtRecyclerView.addItemDecoration(new GridDividerItemDecoration(PersonalCenterActivity.this, 3, R.color.white));
        binding.dtRecyclerView.setAdapter(myPostAdapter);

        //我的接收礼物
        giftReceiveAdapter = new EasyRcvAdapter<Gift>(PersonalCenterActivity.this, giftReceiveList) {
            @Override
            protected EasyRcvHolder<Gift> getHolder(int viewType) {
                return new EasyRcvHolder<Gift>(LayoutInflater.from(mContext).
                        inflate(R.layout.item_personal_dongtai, null)) {
                    private FrameLayout container;
                    private RoundRectImageView ivPic;

                    @Override
                    protected View onCreateView() {
                        container = mView.findViewById(R.id.item_container);
                        ivPic = mView.findViewById(R.id.item_pic);
                        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        // Gift cells have a fixed 60dp square size and are spaced 44 units apart
                        // by the decoration below.
                        layoutParams.width = DensityUtil.dp2px(mContext, 60);
                        layoutParams.height = DensityUtil.dp2px(mContext, 60);
                        container.setLayoutParams(layoutParams);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int i, Gift s) {
                        ImageLoader.load(mContext, s.getPic_url(), ivPic, R.drawable.default_gift, R.drawable.default_gift);
                        // Tapping any gift opens the full gift wall for the same user rather than
                        // details of that single gift.
                        mView.setOnClickListener(v -> {
                            GiftsReceivedWallActivity.startActivity(mContext, isMineCenter, mOtherUserId);
                        });
                    }
                };
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PersonalCenterActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        binding.giftsRecyclerView.setLayoutManager(linearLayoutManager);
        binding.giftsRecyclerView.addItemDecoration(new LinearDividerItemDecoration(PersonalCenterActivity.this, 44, 0));
        binding.giftsRecyclerView.setAdapter(giftReceiveAdapter);

        //关注操作，需要点击上传
        binding.tvFollow.setOnClickListener(v -> {
            // Toggles on the last confirmed state; repeated taps before a result arrives all send
            // the same request.
            if (isFollowed) {
                viewModel.deleteFollow(mOtherUserId);
            } else {
                viewModel.addFollow(mOtherUserId);
            }
        });
    }

    private void checkUserIsInRoom(UserInfo userJson) {
        // Checks the account again so the in-room panel stays hidden for one's own profile even
        // when isMineCenter was not set.
        boolean isMySelf = isMineCenter || Util.equalNonNull(mOtherUserId, UserInfoCache.getInstance().getAccount());
        if (!isMySelf) {
            String enter_room = userJson.getEnter_room();
            // enter_room is a JSON object holding a roomid. The panel shows only when it parses
            // and the roomid is non-empty; every other path hides it, so stale state from an
            // earlier load is cleared.
            if (!TextUtils.isEmpty(enter_room)) {
                UserInfo.EnterRoomBean enterRoomBean = JsonUtil.fromJson(enter_room, UserInfo.EnterRoomBean.class);
                if (enterRoomBean != null) {
                    String roomid = enterRoomBean.getRoomid();
                    if (!TextUtils.isEmpty(roomid)) {
                        binding.isInRoomPanel.setVisibility(View.VISIBLE);
                        binding.isInRoomPanel.setOnClickListener(v -> {
                            //在房间中
                            ChatRoomMinimizeManager.getInstance().enterNewRoom(roomid);
                        });
                    } else {
                        binding.isInRoomPanel.setVisibility(View.GONE);
                    }
                } else {
                    binding.isInRoomPanel.setVisibility(View.GONE);
                }
            } else {
                binding.isInRoomPanel.setVisibility(View.GONE);
            }
        } else {
            binding.isInRoomPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Only a changed follow state yields RESULT_OK; otherwise the default result is left to
        // the superclass.
        if (isFollowedStateChanged) {
            //状态改变，设置ok
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
