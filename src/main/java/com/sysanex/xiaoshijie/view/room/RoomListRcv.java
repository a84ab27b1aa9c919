/*
 * Lists a channel's rooms in a two-column grid, requesting 20 per page through
 * RoomRepository.getList with the base class's mPage. Attaching installs the pull-to-refresh and
 * load-more listener and then calls refresh(). Each reply calls onOnePageAchieved, replaces or
 * appends data, and stops the matching indicator; a reply shorter than 20 turns load-more off. The
 * channel id is read when each request is made, so it must be set before the first request is
 * sent.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.BaseRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.List;

public class RoomListRcv extends BaseRcv<RoomInfo> {

  /**
   * Passed unchanged to getList and stays null if setChannelId is never called.
   */
  private String mChannelId;

  public RoomListRcv(Context context) {
    super(context);
  }

  public RoomListRcv(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RoomListRcv(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setChannelId(String channelId) {
    this.mChannelId = channelId;
  }

  public void refreshSilently() {
    resetPage();
    fetchRoomList(true);
  }

  @Override protected void init() {
    super.init();
    setLayoutManager(new GridLayoutManager(getContext(), 2));
    optimize(true);
    BaseItemDecoration itemDecoration = new GridDividerItemDecoration(getContext(), 8);
    itemDecoration.setHeaderCount(1);
    addItemDecoration(itemDecoration);
    mAdapter = new EasyRcvAdapter<RoomInfo>(getContext(), mDataList) {

      @Override protected EasyRcvHolder getHolder(int viewType) {
        // Every view type gets a RoomHolder inflated from room_item.
        return new RoomHolder(LayoutInflater.from(RoomListRcv.this.getContext()).inflate(R.layout.room_item, null));
      }
    };

    setAdapter(mAdapter);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override public void onRefresh() {
        refreshSilently();
      }

      @Override public void onLoadMore() {
        // Requests with whatever mPage holds. This class never changes mPage itself, so paging
        // relies on the base class's resetPage and onOnePageAchieved.
        fetchRoomList(false);
      }
    });

    // The first load goes through the base class's refresh() rather than refreshSilently.
    refresh();
  }

  private void fetchRoomList(final boolean refresh) {
    RoomRepository.getInstance().getList(mChannelId, mPage, 20,
        new ObjectCallback<BaseListBean<RoomInfo>>() {
          @Override public void onSuccess(BaseListBean<RoomInfo> roomInfoBaseListBean) {
            List<RoomInfo> mRoomInfoList = roomInfoBaseListBean.getList();
            // Called on every successful reply, including empty ones, before the data is applied.
            onOnePageAchieved();
            if (refresh) {
              if (mRoomInfoList != null && mRoomInfoList.size() > 0) {
                updateData(mRoomInfoList);
                // Load-more is turned back on because an earlier short page may have turned it
                // off.
                setLoadingMoreEnabled(true);
              } else {
                // An empty or null first page clears the rooms that were shown before.
                clearData();
              }
              refreshComplete();
            } else {
              if (mRoomInfoList != null && mRoomInfoList.size() > 0) {
                addData(mRoomInfoList);
              }
              loadMoreComplete();
            }

            // a short page means there is nothing more to load
            if (mRoomInfoList == null || mRoomInfoList.size() < 20) {
              // Example: a full 20-room page leaves load-more on, and 7 rooms or a null list turns
              // it off. A last page of exactly 20 costs one more request before this triggers.
              setNoMore(true);
              setLoadingMoreEnabled(false);
            }
          }

          // A failure shows the message and stops the indicator. The data and paging flags stay as
          // they were.
          @Override public void onFailed(int code, String msg) {
            // The server message is shown as received.
            AppToast.show(msg);
            if (refresh) {
              refreshComplete();
            } else {
              loadMoreComplete();
            }
          }
        });
  }
}
