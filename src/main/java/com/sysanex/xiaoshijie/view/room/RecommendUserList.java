/*
 * Shows a horizontal strip of user avatars and nicknames, loaded from
 * FollowRepository.getFollowList in pages of 15. Attaching to the window loads page 1, and
 * refresh() does the same later. When a scroll toward the end comes to rest with the last item
 * fully visible, mPage is advanced and the next page is appended to the shared mDataList. Touch
 * dispatch asks the parent not to intercept while this strip can still scroll in the dragged
 * direction, and gives the gesture back otherwise. Item taps are forwarded to the listener set
 * through setOnItemClickListener.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.follow.FollowRepository;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecommendUserList extends BaseNormalRcv<UserInfo> {
  private           int                      mPageSize = 15;
  /**
   * One-based page number. It is advanced before a load-more request, reset to 1 on refresh, and
   * stepped back when a load-more fails.
   */
  private           int                      mPage     = 1;
  /**
   * startX and startY hold the touch-down point, which is the origin for measuring drag direction
   * in dispatchTouchEvent.
   */
  private           int                      startX;
  private           int                      startY;
  /**
   * Optional; taps do nothing while it is null.
   */
  private           OnItemClickListener<UserInfo> mItemListener;

  public RecommendUserList(Context context) {
    super(context);
  }

  public RecommendUserList(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RecommendUserList(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnItemClickListener(OnItemClickListener<UserInfo> itemListener) {
    this.mItemListener = itemListener;
  }

  @Override
  protected void init() {
    super.init();
    // The layout is horizontal and not reversed, so the last adapter index is the rightmost item
    // checked by the scroll listener.
    setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    addItemDecoration(new LinearDividerItemDecoration(getContext(), 8, 0));

    // The adapter is built on mDataList, so fetchList changes that same list in place and then
    // calls notifyDataSetChanged.
    mAdapter = new EasyRcvAdapter<UserInfo>(getContext(), mDataList) {

      @Override
      protected EasyRcvHolder getHolder(int viewType) {
        return new EasyRcvHolder<UserInfo>(LayoutInflater.from(RecommendUserList.this.getContext()).inflate(R.layout.recommend_user_item, null)) {
          private CircleImageView mRecommendUserItemAvatar;
          private TextView        mRecommendUserItemNick;

          @Override
          protected View onCreateView() {
            mRecommendUserItemAvatar = (CircleImageView) mView.findViewById(R.id.recommend_user_item_avatar);
            mRecommendUserItemNick = (TextView) mView.findViewById(R.id.recommend_user_item_nick);

            return mView;
          }

          @Override
          protected void refreshView(int position, UserInfo userInfo) {
            ImageLoader.load(mContext, userInfo.getAvatar(), mRecommendUserItemAvatar, R.drawable.default_avatar, R.drawable.default_avatar);
            mRecommendUserItemNick.setText(Util.nullToEmpty(userInfo.getNick()));

            // A new listener is set on every bind so that a recycled view reports the position and
            // user of its current binding, not an earlier one.
            mView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (mItemListener != null) {
                  mItemListener.onItemClicked(userInfo, position);
                }
              }
            });
          }
        };
      }
    };

    setAdapter(mAdapter);

    addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Overwritten on every onScrolled call; true only if the most recent horizontal delta moved
      // toward the end of the list.
      boolean isSlidingToLast = false;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 当不滚动时
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // 获取最后一个完全显示的 itemPosition
          int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
          // Example: after a first page of 15 users, itemCount is 15, so a load fires only when
          // position 14 is fully visible and the last delta was positive; mPage then becomes 2.
          int itemCount        = linearLayoutManager.getItemCount();

          // 判断是否滑动到了最后一个item, 并且是向左滑动
          if (lastItemPosition == itemCount - 1 && isSlidingToLast) {
            //加载更多
            mPage++;
            // The page is advanced before the request; onFailed undoes this if the load fails.
            fetchList(false);
          }
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
        if (dx > 0) {
          //大于0表示，正在向右滚动
          isSlidingToLast = true;
        } else {
          //小于等于0，就表示停止滚动，或者向左滚动
          isSlidingToLast = false;
        }
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Every attach reloads from page 1, so detaching and reattaching the view refreshes its
    // contents.
    fetchList(true);
  }

  /**
   * A refresh replaces the list and an append adds to it. A null page clears the list on refresh
   * and is ignored on append. A failed append steps the page back, and any failure shows a toast.
   */
  private void fetchList(final boolean refresh) {
    // Forces the request itself to ask for page 1, whatever a load-more left in mPage.
    if (refresh) {
      mPage = 1;
    }
    FollowRepository.getInstance().getFollowList(mPage, mPageSize, new ObjectCallback<BaseListBean<UserInfo>>() {
      @Override
      public void onSuccess(BaseListBean<UserInfo> tBaseListBean) {
        List<UserInfo> list = tBaseListBean.getList();
        if (refresh) {
          mDataList.clear();
          if (list != null) {
            mDataList.addAll(list);
          }
          // Sets the page to 1 again after the reply, in case a load-more advanced it while the
          // refresh was in flight.
          mPage = 1;
        } else if (list != null) {
          mDataList.addAll(list);
        }

        // A full notify is used because the list may have been replaced as well as extended.
        mAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFailed(int code, String msg) {
        // Only a load-more increments the page, so only a load-more steps it back; the mPage > 1
        // check keeps it from going below 1.
        if (!refresh && mPage > 1) {
          mPage--;
        }
        AppToast.show("获取数据失败");
      }
    });
  }

  public void refresh() {
    fetchList(true);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // getAction() keeps pointer-index bits, so secondary-pointer events match none of these cases
    // and fall to default.
    switch (event.getAction()) {
      //按下
      case MotionEvent.ACTION_DOWN:
        startX = (int) event.getX();
        startY = (int) event.getY();
        // Claims the gesture from the start so the parent cannot intercept before the drag
        // direction is known.
        getParent().requestDisallowInterceptTouchEvent(true);

        break;

      case MotionEvent.ACTION_MOVE:
        int moveX     = (int) event.getX();
        int moveY     = (int) event.getY();
        int disX = moveX - startX;
        int disY = moveY - startY;

        // The dominant axis decides. Example: from (100,50) to (60,58), disX is -40 and disY is 8,
        // so the gesture counts as horizontal and canScrollHorizontally(40) checks for room toward
        // the end.
        if (Math.abs(disX) > Math.abs(disY)) {//左右滑动
          /**
           * 这里是左右滑动
           */
          if (canScrollHorizontally(startX - moveX)) {
            getParent().requestDisallowInterceptTouchEvent(true);
          } else {
            // At an edge in the dragged direction the parent is allowed to take the gesture, for
            // example a surrounding pager.
            getParent().requestDisallowInterceptTouchEvent(false);

          }
        } else {//上下滑动
          /**
           * 这里是上下滑动
           */
          if (canScrollVertically(startY - moveY)) {
            getParent().requestDisallowInterceptTouchEvent(true);
          } else {
            // A horizontal LinearLayoutManager does not scroll vertically, so vertical drags
            // normally end here and go to the parent.
            getParent().requestDisallowInterceptTouchEvent(false);
          }
        }

        break;
      case MotionEvent.ACTION_CANCEL:
        // Cancel and up both release the request, so the parent can intercept normally in the next
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(false);

        break;
      case MotionEvent.ACTION_UP:
        getParent().requestDisallowInterceptTouchEvent(false);

        break;
      default:
        break;
    }

    // Always forwards the event. This override only adjusts parent interception and never consumes
    // the event itself.
    return super.dispatchTouchEvent(event);
  }
}
