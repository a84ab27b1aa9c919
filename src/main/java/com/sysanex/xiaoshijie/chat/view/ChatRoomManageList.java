/*
 * A single-column list of chat-room members for management, showing either blacklisted members or
 * admins depending on the mode. Each time it is attached to a window it reads the room id from
 * RoomInfoCache and fetches one page of normal members from the NIM chat room service. It filters
 * that page locally and passes the result to updateData. Each row shows avatar, nick and an online
 * tag, and its cancel button passes the member's account to CancelClickListener. Row clicks build
 * a QueueMember, with gender taken from the member extension, for the item listener, except in
 * blacklist mode. setMode and setCreator are read at filter and bind time, so they take effect for
 * later fetches and row bindings.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ChatRoomManageList extends BaseNormalRcv<ChatRoomMember> {

  /**
   * Only one page is fetched, so at most this many members are considered before filtering.
   */
  private static final int PAGE_SIZE = 100;

  /**
   * True selects blacklisted members; false selects admins.
   */
  private boolean mBlack;
  /**
   * When set, the cancel button is also shown in admin mode.
   */
  private boolean mCreator;

  private OnItemClickListener<QueueMember> mItemListener;
  private CancelClickListener mListener;

  public ChatRoomManageList(Context context) {
    super(context);
  }

  public ChatRoomManageList(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChatRoomManageList(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public interface CancelClickListener {
    void onCancelClicked(String account);
  }

  public void setMode(boolean isForBlack) {
    mBlack = isForBlack;
  }

  public void setCreator(boolean isCreator) {
    mCreator = isCreator;
  }

  public void setOnItemClickListener(OnItemClickListener<QueueMember> listener) {
    mItemListener = listener;
  }

  public void setCancelClickListener(CancelClickListener listener) {
    mListener = listener;
  }

  @Override
  protected void init() {
    super.init();

    // One span, so the grid lays items out as a plain vertical list.
    setLayoutManager(new GridLayoutManager(getContext(), 1));
    BaseItemDecoration decoration =
        new GridDividerItemDecoration(getContext(), 1, android.R.color.darker_gray);
    // The decoration is told the list has one header item.
    decoration.setHeaderCount(1);
    addItemDecoration(decoration);

    // mDataList and mAdapter are fields inherited from BaseNormalRcv, which updateData works on.
    mAdapter = new EasyRcvAdapter<ChatRoomMember>(getContext(), mDataList) {
      @Override
      protected EasyRcvHolder getHolder(int viewType) {
        return new EasyRcvHolder(
            LayoutInflater.from(ChatRoomManageList.this.getContext())
                .inflate(R.layout.chat_room_manage_item, null)) {

          private CircleImageView mChatRoomManageItemAvatar;
          private TextView mChatRoomManageItemNick;
          private MaterialButton mChatRoomManageItemCancel;
          private TextView mChatRoomManageItemOnlineStatus;

          @Override
          protected View onCreateView() {
            mChatRoomManageItemAvatar = mView.findViewById(R.id.chat_room_manage_item_avatar);
            mChatRoomManageItemNick = mView.findViewById(R.id.chat_room_manage_item_nick);
            mChatRoomManageItemCancel = mView.findViewById(R.id.chat_room_manage_item_cancel);
            mChatRoomManageItemOnlineStatus =
                mView.findViewById(R.id.chat_room_manage_item_online_status);
            return mView;
          }

          @Override
          protected void refreshView(int position, Object item) {
            final ChatRoomMember member = (ChatRoomMember) item;
            ImageLoader.load(mContext, member.getAvatar(), mChatRoomManageItemAvatar,
                R.drawable.default_avatar);
            mChatRoomManageItemNick.setText(member.getNick());
            if (member.isOnline()) {
              mChatRoomManageItemOnlineStatus.setText("在线");
              mChatRoomManageItemOnlineStatus.setVisibility(VISIBLE);
            } else {
              mChatRoomManageItemOnlineStatus.setVisibility(GONE);
            }
            // The cancel button is made visible in blacklist mode or when the viewer is the
            // creator; the click forwards this row's account.
            if (mBlack || mCreator) {
              mChatRoomManageItemCancel.setVisibility(VISIBLE);
              mChatRoomManageItemCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                  callCancelClickListener(member.getAccount());
                }
              });
            }

            // Gender defaults to 1 when there is no extension or no "gender" key; otherwise its
            // string form is parsed, e.g. a stored 2 or "2" gives 2.
            int gender = 1;
            Map<String, Object> extension = member.getExtension();
            if (extension != null) {
              Object g = extension.get("gender");
              if (g != null) {
                gender = Integer.parseInt(g.toString());
              }
            }

            // Copied into a final local so the click listener below can capture it.
            final int finalGender = gender;
            mView.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                // Item clicks reach the listener only outside blacklist mode, carrying the bound
                // position.
                if (ChatRoomManageList.this.mItemListener != null && !mBlack) {
                  ChatRoomManageList.this.mItemListener.onItemClicked(
                      new QueueMember(member.getAccount(),
                          member.getNick(), member.getAvatar(), finalGender), position);
                }
              }
            });
          }
        };
      }
    };
    setAdapter(mAdapter);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Refetches on every attach, so the list reloads whenever the view is added back.
    fetchList(true);
  }

  private void fetchList(boolean pull) {
    String roomId = RoomInfoCache.getInstance().getRoomId();
    // With an empty room id no request is made and the list keeps its current data.
    if (!TextUtils.isEmpty(roomId)) {
      // Queries normal members starting from value 0, limited to PAGE_SIZE entries.
      NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId,
          MemberQueryType.NORMAL, 0, PAGE_SIZE).setCallback(
          new RequestCallback<List<ChatRoomMember>>() {
            @Override
            public void onSuccess(List<ChatRoomMember> param) {
              Timber.d("fetch member list suc");
              List<ChatRoomMember> filter = filter(param);
              // Only the filtered members reach the adapter; failures are just logged and leave
              // the list unchanged.
              updateData(filter);
            }

            @Override
            public void onFailed(int code) {
              Timber.d("fetch member list fail: %d", code);
            }

            @Override
            public void onException(Throwable e) {
              Timber.d("fetch member list error: %s", e == null ? null : e.getLocalizedMessage());
            }
          });
    }
  }

  private void callCancelClickListener(String account) {
    if (mListener != null) {
      mListener.onCancelClicked(account);
    }
  }

  /**
   * Keeps members by mode, e.g. in admin mode a page of admin, normal, admin yields the two admins
   * in their original order.
   */
  private List<ChatRoomMember> filter(List<ChatRoomMember> members) {
    List<ChatRoomMember> result = new ArrayList<>();
    for (ChatRoomMember m : members) {
      if (mBlack) {
        if (m.isInBlackList()) {
          result.add(m);
        }
      } else {
        if (m.getMemberType() == MemberType.ADMIN) {
          result.add(m);
        }
      }
    }

    return result;
  }

}
