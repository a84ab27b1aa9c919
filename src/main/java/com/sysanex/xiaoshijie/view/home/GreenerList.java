/*
 * Shows the new-user list as a one-column grid with pull-to-refresh and paged loading, 20 users
 * per request. It keeps mCheckList, a Boolean list with one entry per loaded user. The adapter
 * hands that same list to each GreenHolder as extra data, which is how the holders share row
 * selection. Each fetch appends one false entry per returned user, so the check list stays the
 * same length as the data. A refresh clears the selection along with replacing the data.
 */
package com.sysanex.xiaoshijie.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.discovery.DiscoveryRepository;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.BaseRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GreenerList extends BaseRcv<UserInfo> {

    /**
     * Indexed by adapter position. This list must never be shorter than the data list, because
     * GreenHolder reads the entry at each bound position.
     */
    private List<Object> mCheckList = new ArrayList<>();

    public GreenerList(Context context) {
        super(context);
    }

    public GreenerList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GreenerList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        // A GridLayoutManager with a span count of 1 lays rows out as a single vertical column.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        mAdapter = new EasyRcvAdapter<UserInfo>(getContext(), mDataList) {

            @Override
            protected EasyRcvHolder getHolder(int type) {
                return new GreenHolder(LayoutInflater.from(getContext()).inflate(R.layout.greener_item, null), mAdapter);
            }

            @Override
            protected List<Object> getExtraData() {
                // Returns the live list instead of a copy, so selection changes made in a holder
                // are kept across rebinds.
                return mCheckList;
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is set on every attach. A pull-to-refresh resets the page and replaces the
        // data, while load-more appends the next page.
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                resetPage();
                fetchRoomList(true);
            }

            @Override
            public void onLoadMore() {
                fetchRoomList(false);
            }
        });

        // The first page is loaded as a refresh on each attach.
        fetchRoomList(true);
    }

    private void fetchRoomList(boolean refresh) {
        // mPage is the page counter kept by BaseRcv, and 20 is the page size requested.
        DiscoveryRepository.getInstance().getNewUserList(mPage, 20, new ObjectCallback<BaseListBean<UserInfo>>() {
            @Override
            public void onSuccess(BaseListBean<UserInfo> data) {
                List<UserInfo> list = data.getList();
                if (list != null) {
                    // This is reached only when a list arrives. A null list leaves the page state
                    // and both lists unchanged, but still ends the refresh indicator.
                    onOnePageAchieved();

                    if (refresh) {
                        updateData(list);
                        // The check list is cleared only on refresh, and the loop below refills
                        // it. For example, a refresh returning 20 users leaves 20 false entries,
                        // and a following load-more of 5 brings it to 25.
                        mCheckList.clear();
                    } else {
                        addData(list);
                    }

                    for (int i=0; i<list.size(); i++) {
                        mCheckList.add(false);
                    }
                }
                refreshComplete();
            }

            @Override
            public void onFailed(int reason, String msg) {
                AppToast.show(msg);
                // On failure the data is kept and only the loading indicator is stopped.
                refreshComplete();
            }
        });
    }
}
