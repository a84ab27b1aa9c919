/*
 * Binds one RoomInfo into the alternate room card layout with the cover, name, online count,
 * creator nick, wealth level and an untinted channel label. Taps on the whole card and taps on the
 * name both go to onItemClick, which fetches the room's full info by id and passes it to
 * ChatRoomUtil.proEnterRoom, or shows the failure message as a toast.
 */
package com.sysanex.xiaoshijie.view.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.page.main.ChatRoomUtil;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;
import com.sysanex.xiaoshijie.view.base.RoundRectImageView;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

public class RoomHolder1 extends EasyRcvHolder<RoomInfo> {
  private RoundRectImageView mRoom1Bg;
  private MaterialButton mRoom1Label;
  private TextView mRoomName;
  private ImgTxtLayout mChatRoomMemberNum1;
  private TextView mRoomCreatorNick;
  private PropertyLevelView mRoomPropertyLevel1;

  public RoomHolder1(View view) {
    super(view);
  }

  @Override protected View onCreateView() {
    mRoom1Bg = (RoundRectImageView) mView.findViewById(R.id.room1_bg);
    mRoom1Label = (MaterialButton) mView.findViewById(R.id.room1_label);
    mRoomName = (TextView) mView.findViewById(R.id.room_name);
    mChatRoomMemberNum1 = (ImgTxtLayout) mView.findViewById(R.id.chat_room_member_num1);
    mRoomCreatorNick = (TextView) mView.findViewById(R.id.room_creator_nick);
    mRoomPropertyLevel1 = (PropertyLevelView) mView.findViewById(R.id.room_property_level1);
    return mView;
  }

  @Override protected void refreshView(int position, RoomInfo roomInfo) {
    ImageLoader.load(mContext , roomInfo.getCover_url(), mRoom1Bg);
    mRoomName.setText(Util.nullToEmpty(roomInfo.getRoom_name()));
    mChatRoomMemberNum1.setContent(String.valueOf(roomInfo.getOnline_user_count()));

    UserInfo creator = roomInfo.getCreator();
    // With no creator, the nick and level views are left as they were from any earlier binding.
    if (creator != null) {
      mRoomCreatorNick.setText(Util.nullToEmpty(creator.getNick()));
      mRoomPropertyLevel1.setLevel(creator.getWealth_level());
    }

    String mChannelName = roomInfo.getChannel_name();

    // Unlike RoomHolder, no tint is set here, so the label keeps the background defined by the
    // layout.
    if (TextUtils.isEmpty(mChannelName)) {
      mRoom1Label.setVisibility(View.GONE);
    } else {
      mRoom1Label.setText(mChannelName);
      mRoom1Label.setVisibility(View.VISIBLE);
    }

    mView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onItemClick(roomInfo);
      }
    });

    // The name view gets the same handler so that taps on it still enter the room even if the name
    // view consumes clicks itself.
    mRoomName.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onItemClick(roomInfo);
      }
    });
  }

  /**
   * The callback's roomInfo parameter shadows the argument, so the room entered is the one fetched
   * by id.
   */
  private void onItemClick(RoomInfo roomInfo) {
    RoomRepository.getInstance().getRoomInfo(roomInfo.getRoomid(), new ObjectCallback<RoomInfo>() {
      @Override public void onSuccess(RoomInfo roomInfo) {
        ChatRoomUtil.proEnterRoom(roomInfo);
      }

      @Override public void onFailed(int code, String msg) {
        AppToast.show(msg);
      }
    });
  }
}
