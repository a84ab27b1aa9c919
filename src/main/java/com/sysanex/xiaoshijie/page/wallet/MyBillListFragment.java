/*
 * Shows one kind of wallet bill (recharge, gifts given, gifts received or withdrawals, chosen by
 * the tag argument) as a paged list grouped by day. A pull-to-refresh or load-more on the recycler
 * calls the matching MyBillViewModel request with mPage and the time window. The view model posts
 * the parsed page on the SingleLiveEvent for this tag, and the observer set up in initObserver
 * hands it to one of the wrap methods. Each wrap method appends the page to a flat list, rebuilds
 * a date-keyed LinkedHashMap from the whole list, gives it to BillListAdapter and advances mPage.
 * Failure messages arrive through the toast event, which only shows them and stops the loading
 * indicators.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.withdraw.CashRecord;
import com.sysanex.xiaoshijie.page.BaseLazyFragment;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyBillListFragment extends BaseLazyFragment {

    public static final int TAG_RECHARGE = 3;//充值
    public static final int TAG_PRESENT = 4;//赠送
    public static final int TAG_RECEIVING_GIFTS = 5;//收礼
    public static final int TAG_WITHDRAW = 6;//提现

    private MyBillViewModel viewModel;
    private XRecyclerView recyclerView;
    private BillListAdapter adapter;
    /**
     * Set from the "tag" argument in onCreate; it picks the request sent, the bean type the
     * observer casts to, the grid span count and the value passed to BillListAdapter. For a value
     * other than the four constants, onRefresh and onLoadMore send nothing.
     */
    private int tag;
    /**
     * Lower bound of the queried time window, replaced through refresh(startTime); withdrawal
     * requests do not send it.
     */
    private String Default_Start_Time = "2019-01-01 00:00:00";
    /**
     * Computed when the fragment is created and again on each refresh: now plus
     * 1000 * 60 * 5 = 300,000 ms, i.e. five minutes ahead.
     */
    private String Default_End_Time = Util.formatMillisecond("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + 1000 * 60 * 5);
    /**
     * Each bill type keeps a flat list of every row loaded since the last refresh, plus a map from
     * day string to that day's rows; only the pair matching tag is ever filled.
     */
    private List<MyRechargeBillBean.ListBean> rechargeList = new ArrayList<>();
    private LinkedHashMap<String, List<MyRechargeBillBean.ListBean>> wrappedRechargeList = new LinkedHashMap<>();

    private List<MyPresentBillBean.ListBean> presentList = new ArrayList<>();
    private LinkedHashMap<String, List<MyPresentBillBean.ListBean>> wrappedPresentList = new LinkedHashMap<>();

    private List<MyReceivedGiftsBean.ListBean> receivedGiftsList = new ArrayList<>();
    private LinkedHashMap<String, List<MyReceivedGiftsBean.ListBean>> wrappedReceivedGiftsList = new LinkedHashMap<>();

    private List<CashRecord> withdrawList = new ArrayList<>();
    private LinkedHashMap<String, List<CashRecord>> wrappedWithdrawList = new LinkedHashMap<>();


    /**
     * Page number of the next request: set to 1 by onRefresh and raised by one after each non-null
     * response, so onLoadMore asks for the page after the last one received.
     */
    private int mPage = 1;
    private int mPageSize = 10;

    /**
     * The tag travels in the arguments Bundle so that onCreate can read it back, including when
     * the system recreates the fragment.
     */
    public static MyBillListFragment newInstance(int tag) {
        MyBillListFragment fragment = new MyBillListFragment();
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tag = getArguments().getInt("tag");
        }
    }

    /**
     * Stores a new lower bound and then asks the list to refresh; the requests made in onRefresh
     * send the new value. recyclerView is assigned in initViews, so this must only be called after
     * the views exist.
     */
    public void refresh(String startTime) {
        Default_Start_Time = startTime;
        recyclerView.refresh();
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_my_bill_list;
    }

    @Override
    protected void onLazyLoad() {
        // Runs 200 ms later, and only if the activity is still attached and not finishing.
        recyclerView.postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                recyclerView.refresh();
            }
        }, 200);
    }

    @Override
    protected void initViews(View view) {

        // The view model is scoped to this fragment, so each bill tab has its own view model and
        // its own set of live events.
        viewModel = ViewModelProviders.of(this).get(MyBillViewModel.class);
        initObserver(tag);
        // Any failed request posts its message here. Both indicators are stopped as well, because
        // no wrap method will run for that request.
        viewModel.getToastEvent().observe(getSelf(), s -> {
            AppToast.show(s);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        });

        recyclerView = view.findViewById(R.id.recycler_view);

        // Recharge bills use two columns, every other tag three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), tag == TAG_RECHARGE ? 2 : 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        BaseItemDecoration gridItemDecoration = new GridDividerItemDecoration(getContext(), 7);
        gridItemDecoration.setHeaderCount(1);
        recyclerView.addItemDecoration(gridItemDecoration);

        adapter = new BillListAdapter(getActivity(), tag);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The colour 0x00000000 has zero alpha, so the gap of 10 between items is drawn fully
        // transparent.
        BaseItemDecoration linearItemDecoration = new LinearDividerItemDecoration(getContext(), 10, 0x00000000);
        linearItemDecoration.setHeaderCount(1);
        recyclerView.addItemDecoration(linearItemDecoration);


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // A refresh restarts at page one and moves the window's end to five minutes past the
            // current time, so bills created since the last refresh fall inside it. The withdrawal
            // request takes only paging and no time window.
            @Override
            public void onRefresh() {
                mPage = 1;
                Default_End_Time = Util.formatMillisecond("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + 1000 * 60 * 5);
                switch (tag) {
                    case TAG_RECHARGE:
                        viewModel.getRechargeList(mPage, mPageSize, Default_Start_Time, Default_End_Time);
                        break;
                    case TAG_PRESENT:
                        viewModel.getGiftGiveList(mPage, mPageSize, Default_Start_Time, Default_End_Time);
                        break;
                    case TAG_RECEIVING_GIFTS:
                        viewModel.getReceiveGiftList(mPage, mPageSize, Default_Start_Time, Default_End_Time);
                        break;
                    case TAG_WITHDRAW:
                        viewModel.getWithdrawList(mPage, mPageSize);
                        break;
                }
            }

            // Load-more reuses mPage as already advanced by the last wrap call, and keeps the end
            // time fixed at the last refresh, so later pages are read from the same window as the
            // first.
            @Override
            public void onLoadMore() {
                switch (tag) {
                    case TAG_RECHARGE:
                        viewModel.getRechargeList(mPage, mPageSize, Default_Start_Time, Default_End_Time);
                        break;
                    case TAG_PRESENT:
                        viewModel.getGiftGiveList(mPage, mPageSize, Default_Start_Time, Default_End_Time);
                        break;
                    case TAG_RECEIVING_GIFTS:
                        viewModel.getReceiveGiftList(mPage, mPageSize, Default_Start_Time, Default_End_Time);
                        break;
                    case TAG_WITHDRAW:
                        viewModel.getWithdrawList(mPage, mPageSize);
                        break;
                }
            }
        });
    }

    /**
     * The tag parameter holds the same value as the field. It selects both the live event to watch
     * and the type the posted Object is cast to, so the view model must post the bean type that
     * matches each tag.
     */
    private void initObserver(int tag) {
        viewModel.getObserver(tag).observe(getSelf(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                switch (tag) {
                    case TAG_RECHARGE:
                        MyRechargeBillBean myRechargeBillBean = (MyRechargeBillBean) o;
                        wrapRechargeList(myRechargeBillBean);
                        break;
                    case TAG_PRESENT:
                        MyPresentBillBean myPresentBillBean = (MyPresentBillBean) o;
                        wrapPresentList(myPresentBillBean);
                        break;
                    case TAG_RECEIVING_GIFTS:
                        MyReceivedGiftsBean myReceivedGiftsBean = (MyReceivedGiftsBean) o;
                        wrapReceivedGiftsList(myReceivedGiftsBean);
                        break;
                    case TAG_WITHDRAW:
                        // The generic argument is erased at runtime, so only the raw BaseListBean
                        // type is checked by this cast.
                        BaseListBean<CashRecord> baseListBean = (BaseListBean<CashRecord>) o;
                        wrapWithdrawList(baseListBean);
                        break;
                }

            }
        });
    }


    /**
     * Turns one response page into the adapter's day-grouped map. A null bean or null list changes
     * no state and does not advance mPage, but the indicators are still stopped at the end.
     */
    private void wrapRechargeList(MyRechargeBillBean myRechargeBillBean) {
        if (myRechargeBillBean != null && myRechargeBillBean.getList() != null) {
            // A page shorter than mPageSize is taken as the last one. With mPageSize 10, a page of
            // 7 rows turns load-more off, while a full page of 10 keeps it on even if no further
            // rows exist.
            if (myRechargeBillBean.getList().size() < mPageSize) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }
            // Page one replaces whatever an earlier refresh loaded; later pages are appended.
            if (mPage == 1) rechargeList.clear();
            rechargeList.addAll(myRechargeBillBean.getList());
            int size = rechargeList.size();

            // The map is rebuilt from the whole accumulated list each time, so a day split across
            // two pages ends up as a single group.
            wrappedRechargeList.clear();
            for (int i = 0; i < size; i++) {
                List<MyRechargeBillBean.ListBean> list = new ArrayList<>();

                // Each row is keyed by its recharge time formatted with the yyyy-MM-dd day
                // pattern.
                String key = Util.secondToDateFormat("yyyy-MM-dd", rechargeList.get(i).getRecharge_time());

                // A day already present was collected in full when its first row was met, so later
                // rows of that day are skipped. For example, days A, A, B give: i=0 collects rows
                // 0 and 1 under A, i=1 is skipped, and i=2 collects row 2 under B. The
                // LinkedHashMap keeps days in order of first appearance, so the server's row order
                // decides the group order.
                if (!wrappedRechargeList.containsKey(key)) {

                    for (int j = 0; j < size; j++) {
                        if (TextUtils.equals(key, Util.secondToDateFormat("yyyy-MM-dd", rechargeList.get(j).getRecharge_time()))) {
                            list.add(rechargeList.get(j));
                        }
                    }

                    wrappedRechargeList.put(key, list);
                }
            }

            // The fragment reuses this same map object, clearing and refilling it when the next
            // page arrives.
            adapter.updateData(wrappedRechargeList);
            mPage++;
        }
        // Runs whether or not data arrived, so a refresh or load-more does not stay spinning after
        // a null response.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Same steps as wrapRechargeList, applied to gifts given and grouped by giving time.
     */
    private void wrapPresentList(MyPresentBillBean myPresentBillBean) {
        if (myPresentBillBean != null && myPresentBillBean.getList() != null) {
            if (myPresentBillBean.getList().size() < mPageSize) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }
            if (mPage == 1) presentList.clear();
            presentList.addAll(myPresentBillBean.getList());
            int size = presentList.size();

            wrappedPresentList.clear();

            for (int i = 0; i < size; i++) {
                List<MyPresentBillBean.ListBean> list = new ArrayList<>();

                String key = Util.secondToDateFormat("yyyy-MM-dd", presentList.get(i).getGiving_time());
                if (!wrappedPresentList.containsKey(key)) {

                    for (int j = 0; j < size; j++) {
                        if (TextUtils.equals(key, Util.secondToDateFormat("yyyy-MM-dd", presentList.get(j).getGiving_time()))) {
                            list.add(presentList.get(j));
                        }
                    }

                    wrappedPresentList.put(key, list);
                }
            }
            adapter.updateData(wrappedPresentList);
            mPage++;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

    }

    /**
     * Same grouping as the other wrap methods, by receive time. Here the end of data comes from
     * the server's page info rather than from the page size.
     */
    private void wrapReceivedGiftsList(MyReceivedGiftsBean myReceivedGiftsBean) {
        if (myReceivedGiftsBean != null && myReceivedGiftsBean.getList() != null) {
            // There are no more pages once currentPage reaches totalPage, e.g. current 3 of total
            // 3.
            if (myReceivedGiftsBean.getPageInfo().getCurrentPage() >= myReceivedGiftsBean.getPageInfo().getTotalPage()) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }

            if (mPage == 1) receivedGiftsList.clear();
            receivedGiftsList.addAll(myReceivedGiftsBean.getList());
            int size = receivedGiftsList.size();

            wrappedReceivedGiftsList.clear();

            for (int i = 0; i < size; i++) {
                List<MyReceivedGiftsBean.ListBean> list = new ArrayList<>();

                String key = Util.secondToDateFormat("yyyy-MM-dd", receivedGiftsList.get(i).getReceive_time());
                if (!wrappedReceivedGiftsList.containsKey(key)) {

                    for (int j = 0; j < size; j++) {
                        if (TextUtils.equals(key, Util.secondToDateFormat("yyyy-MM-dd", receivedGiftsList.get(j).getReceive_time()))) {
                            list.add(receivedGiftsList.get(j));
                        }
                    }

                    wrappedReceivedGiftsList.put(key, list);
                }
            }
            adapter.updateData(wrappedReceivedGiftsList);
            mPage++;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Groups withdrawal records by withdrawal time and, like wrapReceivedGiftsList, uses the page
     * info to detect the end of data.
     */
    private void wrapWithdrawList(BaseListBean<CashRecord> baseListBean) {
        if (baseListBean != null && baseListBean.getList() != null) {
            if (baseListBean.getPageInfo().getCurrentPage() >= baseListBean.getPageInfo().getTotalPage()) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }

            if (mPage == 1) withdrawList.clear();
            withdrawList.addAll(baseListBean.getList());
            int size = withdrawList.size();
            wrappedWithdrawList.clear();
            for (int i = 0; i < size; i++) {
                List<CashRecord> list = new ArrayList<>();
                // A null withdrawal time is replaced by the 0L fallback passed to Util.nullTo
                // before it becomes the string that secondToDateFormat takes, so all such records
                // fall under the same day key.
                String key = Util.secondToDateFormat("yyyy-MM-dd", String.valueOf(Util.nullTo(withdrawList.get(i).getWithdrawal_time(), 0L)));
                if (!wrappedWithdrawList.containsKey(key)) {
                    for (int j = 0; j < size; j++) {
                        if (TextUtils.equals(key, Util.secondToDateFormat("yyyy-MM-dd", String.valueOf(Util.nullTo(withdrawList.get(j).getWithdrawal_time(), 0L))))) {
                            list.add(withdrawList.get(j));
                        }
                    }
                    wrappedWithdrawList.put(key, list);
                }
            }

            adapter.updateData(wrappedWithdrawList);
            mPage++;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }
}
