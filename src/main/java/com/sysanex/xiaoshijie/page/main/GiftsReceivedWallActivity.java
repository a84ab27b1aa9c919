/*
 * Shows a four-column grid of gifts received, either by the current user or by another user;
 * launch extras choose which. onCreate binds the layout and view model. initView then observes the
 * matching view model event, wires pull-to-refresh to the matching fetch, and starts the first
 * refresh. Results replace the list behind the adapter, and both results and toast errors end the
 * refresh. When viewing another user, the give-gifts button fetches that user's profile once,
 * caches it in fields, and then opens the send-gift dialog over a dim background.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.databinding.ActivityGiftsReceivedBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GiftsReceivedWallActivity extends BaseActivity {
    private ActivityGiftsReceivedBinding binding;
    private GiftsReceivedViewModel viewModel;
    /**
     * This is the adapter's backing list; it is updated in place with clear/addAll so the adapter
     * keeps the same reference.
     */
    private List<Gift> mGiftsList = new ArrayList<>();
    private EasyRcvAdapter<Gift> adapter;
    private boolean isMine;
    private String mOtherUserId;
    /**
     * These profile fields stay null until the first successful getTargetInfo.
     */
    private String mOtherNick = null;
    private String mOtherAvatar = null;
    private Integer mOtherGender = null;


    /**
     * The "isMine" and "userId" keys must match the ones read in initView.
     */
    public static void startActivity(Context launchActivity, boolean isMine, String targetId) {
        Intent intent = new Intent(launchActivity, GiftsReceivedWallActivity.class);
        intent.putExtra("isMine", isMine);
        intent.putExtra("userId", targetId);
        launchActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gifts_received);
        // The view model is scoped to this activity.
        viewModel = ViewModelProviders.of(this).get(GiftsReceivedViewModel.class);
        binding.setVm(viewModel);
        StatusBarUtil.addStatusbarHeight(this, binding.topPanel);
        StatusBarUtil.setColor(this, 0);
        initView();
    }

    protected void initView() {
        if (getIntent() != null) {
            // A missing extra defaults to true, which shows the user's own wall; if getIntent is
            // null, isMine stays false and the user id stays null.
            isMine = getIntent().getBooleanExtra("isMine", true);
            mOtherUserId = getIntent().getStringExtra("userId");
        }
        binding.ivBack.setOnClickListener(view -> onBackPressed());
        binding.tvGiveGifts.setOnClickListener(view -> showGiveGiftsPanel());
        if (isMine) {
            initObserver(GiftsReceivedViewModel.REQUEST_MY_GIFT_WALL);
            // On the user's own wall the give-gifts button is hidden.
            binding.tvGiveGifts.setVisibility(View.GONE);
        } else {
            initObserver(GiftsReceivedViewModel.REQUEST_TARGET_GIFT_WALL);
        }
        // The toast observer also ends the refresh, so the spinner stops when a fetch fails; it
        // skips this while the activity is finishing.
        viewModel.getToastEvent().observe(getSelf(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                AppToast.show(s);
                if (!isFinishing()) {
                    binding.recyclerView.refreshComplete();
                }
            }
        });

        GridLayoutManager manager = new GridLayoutManager(this, 4);
        binding.recyclerView.setLayoutManager(manager);
        BaseItemDecoration itemDecoration = new GridDividerItemDecoration(this, 8);
        itemDecoration.setHeaderCount(1);
        binding.recyclerView.addItemDecoration(itemDecoration);

        adapter = new EasyRcvAdapter<Gift>(this, mGiftsList) {
            @Override
            protected EasyRcvHolder<Gift> getHolder(int viewType) {
                return new EasyRcvHolder<Gift>(LayoutInflater.from(mContext).inflate(R.layout.item_gift_wall, null)) {
                    private ImageView giftItemCover;
                    private TextView giftItemName;
                    private TextView giftItemValue;

                    @Override
                    protected View onCreateView() {
                        giftItemCover = mView.findViewById(R.id.gift_item_cover);
                        giftItemName = mView.findViewById(R.id.gift_item_name);
                        giftItemValue = mView.findViewById(R.id.gift_item_value);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Gift data) {
                        ImageLoader.load(mContext, data.getPic_url(), giftItemCover);
                        giftItemName.setText(data.getGift_name());
                        // A null count shows "0"; otherwise the count gets a "×" prefix, so 5
                        // shows as "×5".
                        giftItemValue.setText(data.getNum() == null ? "0" : "×" + data.getNum());
                    }
                };
            }
        };
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (isMine) {
                    viewModel.getMyGiftWall();
                } else {
                    viewModel.getTargetGiftWall(mOtherUserId);
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Only pull-to-refresh loads data; loading more is turned off and onLoadMore is empty.
        binding.recyclerView.setLoadingMoreEnabled(false);
        // Starts the initial refresh; the fetches are issued only from onRefresh above.
        binding.recyclerView.refresh();
    }

    private void initObserver(int requestType) {
        viewModel.getObserver(requestType).observe(getSelf(), data -> {
            switch (requestType) {
                case GiftsReceivedViewModel.REQUEST_MY_GIFT_WALL:
                case GiftsReceivedViewModel.REQUEST_TARGET_GIFT_WALL:
                    // An unchecked cast is needed because getObserver returns a raw event.
                    List<Gift> list = (List<Gift>) data;
                    // A null or empty result only stops the spinner and keeps the grid already
                    // shown, so a refresh never clears it.
                    if (list == null) {
                        binding.recyclerView.refreshComplete();
                        return;
                    }
                    if (list.isEmpty()) {
                        binding.recyclerView.refreshComplete();
                        return;
                    }
                    mGiftsList.clear();
                    mGiftsList.addAll(list);
                    adapter.notifyDataSetChanged();
                    binding.recyclerView.refreshComplete();
                    break;
            }
        });
    }

    //显示赠送礼物Dialog
    private void showGiveGiftsPanel() {
        // The profile is fetched only while the nickname or avatar is missing; later taps reuse
        // the cached values.
        if (mOtherNick == null || mOtherAvatar == null) {
            UserRepository.getInstance().getTargetInfo(mOtherUserId, new ObjectCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    mOtherNick = data.getNick() + "";
                    mOtherAvatar = data.getAvatar() + "";
                    mOtherGender = data.getGender();
                    showSendGiftPanel();
                }

                @Override
                public void onFailed(int errCode, String err) {
                    // The fields stay null on failure, so the next tap tries again.
                    AppToast.show(err);
                }
            });
        } else {
            showSendGiftPanel();
        }
    }

    private void showSendGiftPanel() {
        FragmentManager manager = ContextManager.getInstance().getFragmentManager();
        if (manager != null) {
            SendGiftFrag fragment = SendGiftFrag.newInstance(true, mOtherUserId, mOtherNick, mOtherAvatar, mOtherGender);
            // The dim background shown below is hidden again when the dialog closes.
            fragment.setOnDismissListener(() -> binding.viewBg.setVisibility(View.GONE));
            DialogUtil.showDialog(fragment, manager);
            // The dim background is only shown when a fragment manager was available to show the
            // dialog.
            binding.viewBg.setVisibility(View.VISIBLE);
        }
    }
}
