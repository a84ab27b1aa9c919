/*
 * Binds one RoomInfo into a room card showing the cover, name, online count, the creator's nick
 * and wealth level, and a channel label tinted by channel name. Tapping the card fetches the
 * room's full info by id and passes the fetched object to ChatRoomUtil.proEnterRoom; on failure
 * the server message is shown as a toast.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

public class RoomHolder extends EasyRcvHolder<RoomInfo> {
  private ImageView mRoomBg;
  private TextView mRoomCreatorNick;
  private MaterialButton mRoomLabel;
  private TextView mRoomName;
  private ImgTxtLayout mChatRoomMemberNum;
  private PropertyLevelView mRoomPropertyLevel;

  public RoomHolder(View view) {
    super(view);
  }

  @Override protected View onCreateView() {
    mRoomBg = (ImageView) mView.findViewById(R.id.room_bg);
    mRoomName = (TextView) mView.findViewById(R.id.room_name);
    mChatRoomMemberNum = (ImgTxtLayout) mView.findViewById(R.id.chat_room_member_num);
    mRoomCreatorNick = (TextView) mView.findViewById(R.id.room_creator_nick);
    mRoomPropertyLevel = (PropertyLevelView) mView.findViewById(R.id.room_property_level);
    mRoomLabel = (MaterialButton) mView.findViewById(R.id.room_label);

    return  mView;
  }

  @Override protected void refreshView(int position, RoomInfo roomInfo) {
    ImageLoader.load(mContext , roomInfo.getCover_url(), mRoomBg);
    mRoomName.setText(Util.nullToEmpty(roomInfo.getRoom_name()));
    // The count is an int shown as text, so it is converted with String.valueOf.
    mChatRoomMemberNum.setContent(String.valueOf(roomInfo.getOnline_user_count()));

    UserInfo creator = roomInfo.getCreator();
    // With no creator, the nick and level views are not touched and keep whatever they last
    // showed.
    if (creator != null) {
      mRoomCreatorNick.setText(Util.nullToEmpty(creator.getNick()));
      mRoomPropertyLevel.setLevel(creator.getWealth_level());
    }

    String mChannelName = roomInfo.getChannel_name();

    // A null or empty channel name hides the label with GONE so it takes no space. Otherwise it is
    // shown again, because a recycled holder may have hidden it.
    if (TextUtils.isEmpty(mChannelName)) {
      mRoomLabel.setVisibility(View.GONE);
    } else {
      mRoomLabel.setText(mChannelName);
      // The tint replaces the button's background colour with a single-state list built from the
      // colour chosen for this channel.
      mRoomLabel.setBackgroundTintList(ColorStateList.valueOf(getRoomLabelColor(mChannelName)));
      mRoomLabel.setVisibility(View.VISIBLE);
    }

    mView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // fetch the full room info before entering
        RoomRepository.getInstance().getRoomInfo(roomInfo.getRoomid(), new ObjectCallback<RoomInfo>() {
          @Override public void onSuccess(RoomInfo roomInfo) {
            ChatRoomUtil.proEnterRoom(roomInfo);
          }

          @Override public void onFailed(int code, String msg) {
            AppToast.show(msg);
          }
        });
      }
    });
  }

  /**
   * Maps fixed channel names to ARGB colours, and any other name gets the first group's colour.
   * Example: "交友" returns #C85AFF, and an unlisted name returns #FF609C.
   */
  protected static int getRoomLabelColor(String channelName) {
    if ("女神".equals(channelName) || "邂逅".equals(channelName)) {
      return Color.parseColor("#FF609C");
    } else if ("男神".equals(channelName) || "新秀".equals(channelName)) {
      return Color.parseColor("#4FD1F8");
    } else if ("电台".equals(channelName) || "热门".equals(channelName)) {
      return Color.parseColor("#FFB627");
    }  else if ("交友".equals(channelName)) {
      return Color.parseColor("#C85AFF");

    } else {
      return Color.parseColor("#FF609C");
    }
  }
}
