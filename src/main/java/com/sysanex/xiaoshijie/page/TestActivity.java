/*
 * A pull-to-refresh demo screen. It starts with a list of four 1s in a RecyclerView inside a
 * PullToRefreshLayout. Each pull waits 500 ms, appends four 2s to that list, notifies the adapter
 * and ends the refresh. The notifier is registered before the adapter is built, which works
 * because it reads mEasyRcvAdapter only when a pull fires.
 */
package com.sysanex.xiaoshijie.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.view.base.pulltorefresh.PullToRefreshLayout;
import com.sysanex.xiaoshijie.view.base.pulltorefresh.PullToRefreshRecyclerView;
import com.sysanex.xiaoshijie.view.base.pulltorefresh.PullToRefreshView;
import com.sysanex.xiaoshijie.view.base.pulltorefresh.WrapContentLinearLayoutManager;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TestActivity.class));
    }

    /**
     * Handed to the adapter at construction and appended to by the pull runnable, which then calls
     * notifyDataSetChanged.
     */
    private List<Integer> mDataList;
    private EasyRcvAdapter<Integer> mEasyRcvAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        final PullToRefreshLayout testLayout = findViewById(R.id.test_layout);
        mDataList = new ArrayList<>();
        mDataList.add(1);
        mDataList.add(1);
        mDataList.add(1);
        mDataList.add(1);
        testLayout.setpulltorefreshNotifier(new PullToRefreshLayout.pulltorefreshNotifier() {
            @Override
            public void onPull() {

                // A Handler built with no looper binds to the calling thread's looper, here the UI
                // thread, so the runnable may touch the adapter and layout; it runs 500 ms after
                // the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDataList.add(2);
                        mDataList.add(2);
                        mDataList.add(2);
                        mDataList.add(2);
                        // The list only grows: after two pulls it holds four 1s and eight 2s.
                        mEasyRcvAdapter.notifyDataSetChanged();
                        // Ends the refreshing state only after the adapter has been told about the
                        // new rows.
                        testLayout.refreshComplete();
                    }
                }, 500);
            }
        });
        testLayout.setSlideView(new PullToRefreshView(this).getSlideView(1));
        PullToRefreshRecyclerView mylist = (PullToRefreshRecyclerView) testLayout.returnMylist();
        mEasyRcvAdapter = new EasyRcvAdapter<Integer>(getSelf(), mDataList) {

            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                // Each row inflates the platform test_list_item layout with a null parent.
                return new EasyRcvHolder(LayoutInflater.from(TestActivity.this.getSelf()).inflate(android.R.layout.test_list_item, null)) {
                    @Override
                    protected View onCreateView() {
                        return mView;
                    }

                    // The item is an Integer from mDataList, and String.valueOf turns it into "1"
                    // or "2" in the row's text1.
                    @Override
                    protected void refreshView(int position, Object item) {
                       ((TextView)mView.findViewById(android.R.id.text1)).setText(String.valueOf(item));
                    }
                };
            }
        };
        // Vertical, not reversed.
        mylist.setLayoutManager(new WrapContentLinearLayoutManager(getSelf(), RecyclerView.VERTICAL, false));
        mylist.setAdapter(mEasyRcvAdapter);
    }
}
