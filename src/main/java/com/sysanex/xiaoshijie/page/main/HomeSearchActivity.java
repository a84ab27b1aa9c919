/*
 * Drives a search screen for finding users by keyword. Before a search it shows two panels: a
 * wrapping list of up to ten past keywords and a horizontal strip of profiles the user opened from
 * results. Once a search runs, it swaps in a paged result list that can follow or unfollow each
 * user. Each page request goes through HomeSearchViewModel, and the reply comes back on a single
 * observer that either replaces or appends results according to mPage. Both history lists are read
 * from shared preferences when the screen is created and written back on every onStop.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.button.MaterialButton;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.follow.FollowRepository;
import com.sysanex.xiaoshijie.data.search.SearchHistoryBean;
import com.sysanex.xiaoshijie.databinding.ActivityHomeSearchBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.common.ForbiddenManager;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.SPUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.room.IDView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity {

    /**
     * Shared-preference keys under which getCache and saveCache read and write the keyword history
     * and the recently opened users.
     */
    public static final String SP_SEARCH_KEY_WORD = "sp_search_key_word";
    public static final String SP_SEARCH_USER = "sp_search_user";

    private ActivityHomeSearchBinding binding;
    private HomeSearchViewModel viewModel;

    private EasyRcvAdapter<SearchHistoryBean> historyAdapter;
    private EasyRcvAdapter<UserInfo> recentlyAdapter;
    private EasyRcvAdapter<UserInfo> resultAdapter;

    private List<SearchHistoryBean> mHistoryList = new ArrayList<>();
    private List<UserInfo> mRecentlyList = new ArrayList<>();
    private List<UserInfo> mResultList = new ArrayList<>();

    /**
     * True while the result panel is visible; the right-hand button and the back key both use it
     * to choose between closing the results and acting normally.
     */
    private boolean isShowResult;
    /**
     * Next page to request, starting at 1. It is reset to 1 by refresh and by closing the results,
     * and advanced only after a non-empty page has been added.
     */
    private int mPage = 1;
    /**
     * Also the full-page threshold: a reply shorter than this turns off load-more.
     */
    private int mPageSize= 15;
    /**
     * Last keyword that passed doSearch. Refresh and load-more reuse it, so typing alone does not
     * change what they fetch.
     */
    private String mKeyword;

    public static void start(final Context context) {
        final Intent intent = new Intent(context, HomeSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_search);

        viewModel = ViewModelProviders.of(this).get(HomeSearchViewModel.class);
        binding.setVm(viewModel);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        initView();

    }

    /**
     * Builds all three lists and wires the input field, the clear icon and the right-hand button.
     * It ends by hiding the results and loading the cached history, so the screen opens on the
     * history panel.
     */
    private void initView() {

        // history
        final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        binding.rvHistory.setLayoutManager(flexboxLayoutManager);
        historyAdapter = new EasyRcvAdapter<SearchHistoryBean>(this, mHistoryList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                return new EasyRcvHolder(LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.item_home_search_history, null)) {
                    private LinearLayout container;
                    private TextView tvWord;

                    @Override
                    protected View onCreateView() {
                        container = mView.findViewById(R.id.container);
                        tvWord = mView.findViewById(R.id.tv_word);
                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, final Object item) {
                        final SearchHistoryBean bean = (SearchHistoryBean) item;
                        tvWord.setText(bean.getKeyword());
                        // This listener is replaced by the one set just below, because a view
                        // holds only one click listener.
                        container.setOnClickListener(v -> {
                            container.setBackground(getResources().getDrawable(R.drawable.bg_home_search_history_selected));
                            tvWord.setTextColor(getResources().getColor(R.color.white));
                        });
                        // Tapping a past keyword puts it back into the field and searches, which
                        // also moves it to the front of the history.
                        container.setOnClickListener(v -> {
                            binding.etSearch.setText(bean.getKeyword());
                            doSearch();
                        });
                    }
                };
            }
        };
        binding.rvHistory.setAdapter(historyAdapter);
        // Clears both the stored keywords and the in-memory list. onStop would otherwise write the
        // old list back.
        binding.tvClearHistory.setOnClickListener(v -> {
            SPUtil.remove(HomeSearchActivity.this, SP_SEARCH_KEY_WORD);
            mHistoryList.clear();
            historyAdapter.notifyDataSetChanged();
        });

        // recently searched user
        this.recentlyAdapter = new EasyRcvAdapter<UserInfo>(this, mRecentlyList) {
            @Override
            protected EasyRcvHolder<UserInfo> getHolder(int viewType) {
                return new EasyRcvHolder<UserInfo>(LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.item_home_search_recently, null)) {
                    private CircleImageView itemAvatar;
                    private TextView itemNick;

                    @Override
                    protected View onCreateView() {
                        itemAvatar = mView.findViewById(R.id.item_avatar);
                        itemNick = mView.findViewById(R.id.item_nick);

                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, final UserInfo info) {
                        ImageLoader.load(mContext, info.getAvatar(), itemAvatar, R.drawable.default_avatar, R.drawable.default_avatar);
                        itemNick.setText(info.getNick());
                        mView.setOnClickListener(v -> {
                            boolean isSelf = TextUtils.equals(UserInfoCache.getInstance().getAccount(), info.getUid());
                            PersonalCenterActivity.startActivity(mContext, isSelf, info.getUid());
                        });
                    }
                };
            }
        };
        final LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvRecently.setLayoutManager(llManager);
        binding.rvRecently.setAdapter(recentlyAdapter);

        // result
        this.resultAdapter = new EasyRcvAdapter<UserInfo>(this, mResultList) {
            @Override
            protected EasyRcvHolder<UserInfo> getHolder(int viewType) {
                return new EasyRcvHolder<UserInfo>(LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.item_home_search_result, null)) {
                    private CircleImageView avatar;
                    private TextView tvNick;
                    private IDView mHomeSearchResultItemId;
                    private MaterialButton itemAction;
                    private ImageView mHomeSearchResultItemGender;

                    @Override
                    protected View onCreateView() {
                        avatar = mView.findViewById(R.id.item_avatar);
                        tvNick = mView.findViewById(R.id.item_nick);
                        itemAction = mView.findViewById(R.id.item_action);
                        mHomeSearchResultItemGender = mView.findViewById(R.id.home_search_result_item_gender);
                        mHomeSearchResultItemId = mView.findViewById(R.id.home_search_result_item_id);

                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, final UserInfo info) {
                        // Guards the index against mResultList, because the list can be cleared or
                        // refilled between binding passes.
                        if (position >= 0 && position <= mResultList.size() - 1) {
                            final UserInfo item = mResultList.get(position);
                            ImageLoader.load(mContext, item.getAvatar(), avatar, R.drawable.default_avatar, R.drawable.default_avatar);
                            tvNick.setText(item.getNick());
                            mHomeSearchResultItemGender.setImageResource(UserInfo.isMale(item) ? R.drawable.male : R.drawable.female);

                            // A lianghao value, when present, is shown in its special style in
                            // place of the plain number. For example, an empty lianghao with
                            // number "1234" shows 1234 in normal style.
                            String id = info.getLianghao();
                            mHomeSearchResultItemId.setLiang(!TextUtils.isEmpty(id));
                            id = TextUtils.isEmpty(id) ? info.getNumber() : id;
                            mHomeSearchResultItemId.setData(Util.nullToEmpty(id));

                            boolean isSelf = TextUtils.equals(UserInfoCache.getInstance().getAccount(), item.getUid());
                            // No follow button for the signed-in user's own entry, and none when
                            // the server sent no follow state.
                            if (isSelf) {
                                itemAction.setVisibility(View.INVISIBLE);
                            } else {
                                if (item.getIs_follow() != null) {
                                    itemAction.setVisibility(View.VISIBLE);
                                    if (item.getIs_follow() == 1) {
                                        // 已关注
                                        itemAction.setText("取消关注");
                                        itemAction.setOnClickListener(v -> {
                                            // Passes both the bound list index and the holder's
                                            // current adapter position. The callback writes the
                                            // model by the first and refreshes the row by the
                                            // second.
                                            cancleFollow(item.getUid(), itemAction, position, getAdapterPosition());
                                        });
                                    } else {
                                        // 未关注
                                        itemAction.setText("+关注");
                                        itemAction.setOnClickListener(v -> {
                                            addFollow(item.getUid(), itemAction, position, getAdapterPosition());
                                        });
                                    }
                                } else {
                                    itemAction.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Opening a profile uses request code 7012, so that onActivityResult
                            // can reload the results when the profile reports RESULT_OK.
                            mView.setOnClickListener(v -> {
                                PersonalCenterActivity.startActivityForResult(
                                        (Activity) mContext, isSelf, item.getUid(), 7012);
                                // Records the user in the recent strip only if the list does not
                                // already hold an equal entry. When the list exceeds 20 entries,
                                // the oldest (index 0) is dropped before the new user is appended
                                // at the end, so it holds at most 21 entries.
                                if (!mRecentlyList.contains(item)) {
                                    //该用户不是最近搜索
                                    if (mRecentlyList.size() > 20) {
                                        // 超过20个时移除最早的一个
                                        mRecentlyList.remove(0);
                                    }
                                    mRecentlyList.add(item);
                                    recentlyAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    // After the server confirms, it updates the button text and the model's
                    // is_follow flag. It then rebinds the row, so refreshView attaches the
                    // unfollow listener in place of this one. On failure only the server message
                    // is shown.
                    private void addFollow(final String uid, final MaterialButton btnView, final int position, final int adapterPosition) {
                        FollowRepository.getInstance().addFollow(uid, new ListCallback<Void>() {
                            @Override
                            public void onSuccess(final List<Void> data) {
                                btnView.setText("取消关注");
                                mResultList.get(position).setIs_follow(1);
                                resultAdapter.notifyItemChanged(adapterPosition);
                            }

                            @Override
                            public void onFailed(final int errCode, final String errMsg) {
                                AppToast.show(errMsg);
                            }
                        });
                    }

                    // Mirror of addFollow: clears is_follow to 0 and rebinds the row, so the next
                    // tap follows again.
                    private void cancleFollow(final String uid, final MaterialButton btnView, final int position, final int adapterPosition) {
                        FollowRepository.getInstance().deleteFollow(uid, new ListCallback<Void>() {
                            @Override
                            public void onSuccess(final List<Void> data) {
                                btnView.setText("+关注");
                                mResultList.get(position).setIs_follow(0);
                                resultAdapter.notifyItemChanged(adapterPosition);
                            }

                            @Override
                            public void onFailed(final int errCode, final String errMsg) {
                                AppToast.show(errMsg);
                            }
                        });
                    }
                };
            }
        };
        binding.rvResult.setLayoutManager(new LinearLayoutManager(this));
        binding.rvResult.setAdapter(resultAdapter);
        // Refresh restarts at page 1. Load-more requests mPage as it stands, which the observer
        // has already advanced past the last page added.
        binding.rvResult.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                viewModel.searchUser(mKeyword, mPage, mPageSize);
            }

            @Override
            public void onLoadMore() {
                viewModel.searchUser(mKeyword, mPage, mPageSize);
            }
        });

        binding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Reacts to the keyboard's send action or to an Enter key event. The search runs
                // only on key-up, or when there is no event, but true is returned for both down
                // and up so neither reaches other handlers. A single Enter press therefore
                // searches once.
                if (actionId == EditorInfo.IME_ACTION_SEND ||(event!=null&&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        doSearch();
                    }
                    return true;
                }
                return false;

            }
        });

        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The clear icon appears only when the field holds non-blank text.
                if(s.toString().trim().length() > 0) {
                    binding.ivClearWord.setVisibility(View.VISIBLE);
                } else {
                    binding.ivClearWord.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });

        // Empties mKeyword as well as the field, so a later refresh does not silently reuse the
        // old keyword.
        binding.ivClearWord.setOnClickListener(v-> {
                    binding.etSearch.setText("");
                    mKeyword = "";
                }
        );

        // This text is replaced at once by showResult(false) below.
        binding.tvRightAction.setText(isShowResult ? "取消" : "搜索");
        binding.tvRightAction.setOnClickListener(v -> {
            if (isShowResult) {
                //取消
                showResult(false);
            } else {
                doSearch();
            }
        });

        initObserver(HomeSearchViewModel.REQUEST_SEARCH_USER);

        showResult(false);
        getCache();

    }

    /**
     * Hides the keyboard and validates the trimmed keyword: blank input and words rejected by
     * ForbiddenManager stop with a message, before the results are shown or the history is
     * changed. The request itself is left to the result list's refresh at the end.
     */
    private void doSearch() {
        Util.showHideSoftInput(this, binding.etSearch, false);
        mKeyword = binding.etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(mKeyword)) {
            ToastUtils.showLongToast(this, getResources().getString(R.string.home_searvh_hint));
            return;
        }
        if (!ForbiddenManager.getInstance().valid(mKeyword)) {
            AppToast.show(R.string.forbidden_invalid_hint);
            return;
        }
        showResult(true);


        // 记录搜索关键词
        final SearchHistoryBean history = new SearchHistoryBean(mKeyword);
        // Keeps the history as a most-recent-first list of up to ten keywords. A repeated keyword
        // is taken out of its old slot. A new keyword, when ten are already stored, drops the
        // oldest one at the end. For example, with ten entries and the new word "cat", the last
        // entry is removed and "cat" becomes entry 0.
        final int index = mHistoryList.indexOf(history);
        if (index == -1) {
            if (mHistoryList.size() > 9) {
                mHistoryList.remove(mHistoryList.size() - 1);
            }
        } else {
            mHistoryList.remove(index);
        }
        mHistoryList.add(0, history);
        historyAdapter.notifyDataSetChanged();
        binding.rvResult.refresh();
    }

    /**
     * Restores both lists saved by saveCache. A missing preference leaves the current list as it
     * is. The stored values are cast to lists, so they must have been saved by saveCache.
     */
    private void getCache() {

        List<SearchHistoryBean> keyWords = (List<SearchHistoryBean>) SPUtil.getBeanFromSp(this, SP_SEARCH_KEY_WORD);
        if (keyWords != null) {
            mHistoryList.clear();
            mHistoryList.addAll(keyWords);
            historyAdapter.notifyDataSetChanged();
        }

        List<UserInfo> users = (List<UserInfo>) SPUtil.getBeanFromSp(this, SP_SEARCH_USER);
        if (users != null) {
            mRecentlyList.clear();
            mRecentlyList.addAll(users);
            recentlyAdapter.notifyDataSetChanged();
        }
    }

    private void saveCache() {
        SPUtil.saveBean2Sp(this, mHistoryList, SP_SEARCH_KEY_WORD);
        SPUtil.saveBean2Sp(this, mRecentlyList, SP_SEARCH_USER);
    }

    /**
     * Subscribes once to the view model's event for the given tag; every search reply, first page
     * or later, arrives here.
     */
    private void initObserver(final int tag) {

        viewModel.getObserver(tag).observe(getSelf(), new Observer() {
            @Override
            public void onChanged(final Object data) {
                if (tag == HomeSearchViewModel.REQUEST_SEARCH_USER) {
                    final List<UserInfo> list = (List<UserInfo>) data;
                    // A null list adds nothing; it only stops the refresh and load-more
                    // indicators.
                    if (list == null) {
                        binding.rvResult.refreshComplete();
                        binding.rvResult.loadMoreComplete();
                        return;
                    }
                    // A short page is taken as the last one. For example, 7 users against a page
                    // size of 15 turns load-more off, while exactly 15 keeps it on.
                    if (list.size() < mPageSize) {
                        binding.rvResult.setNoMore(true);
                        binding.rvResult.setLoadingMoreEnabled(false);
                    } else {
                        binding.rvResult.setNoMore(false);
                        binding.rvResult.setLoadingMoreEnabled(true);
                    }
                    // An empty page adds nothing and does not advance mPage; an empty first page
                    // clears the old results.
                    if (list.isEmpty()) {
                        if (mPage == 1) {
                            mResultList.clear();
                            resultAdapter.notifyDataSetChanged();
                        }
                        binding.rvResult.refreshComplete();
                        binding.rvResult.loadMoreComplete();
                        return;
                    }
                    // Page 1 replaces the old results; later pages append. mPage moves forward
                    // only after a page has actually been added.
                    if (mPage == 1) {
                        mResultList.clear();
                    }
                    mResultList.addAll(list);
                    resultAdapter.notifyDataSetChanged();
                    binding.rvResult.refreshComplete();
                    binding.rvResult.loadMoreComplete();
                    mPage++;
                }
            }
        });
    }

    /**
     * Switches between the history panel and the result panel. Hiding the results also empties
     * them and resets mPage to 1, so the next search starts fresh.
     */
    private void showResult(final boolean show) {
        isShowResult = show;
        if (show) {
            binding.firstPanel.setVisibility(View.GONE);
            binding.resultPanel.setVisibility(View.VISIBLE);
            binding.tvRightAction.setText(R.string.cancel);
        } else {
            binding.firstPanel.setVisibility(View.VISIBLE);
            binding.resultPanel.setVisibility(View.GONE);
            mPage = 1;
            mResultList.clear();
            resultAdapter.notifyDataSetChanged();
            binding.tvRightAction.setText(R.string.search);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a profile opened from the results (request 7012) that returned RESULT_OK;
        // it reruns the refresh listener to reload page 1.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 7012) {
            // 刷新搜索结果
            binding.rvResult.getLoadingListener().onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // While results are visible, back returns to the history panel instead of leaving the
        // screen.
        if (isShowResult) {
            showResult(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Saves both lists on every stop, so the history survives the activity being destroyed.
        saveCache();
        super.onStop();
    }
}
