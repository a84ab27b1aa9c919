/*
 * Builds the banner shown when a user enters a chat room. onMsgSend turns an incoming IM
 * notification into a UserInfo and passes it to sendMsg; the car name travels inside a JSON
 * decorate string. buildItemView later parses that string back and picks the entry text with or
 * without a car.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.page.main.SvgaMsgHelper;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;

import java.util.Map;

/**
 * 进入聊天室的用户消息
 */
public class UserEnterView extends BaseEnterView<UserInfo> {
    public UserEnterView(Context context) {
        super(context);
    }

    public UserEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View buildItemView(UserInfo data) {
        View itemView = View.inflate(getContext(), R.layout.chatroom_user_enter_msg_item, null);
        PropertyLevelView levelView = itemView.findViewById(R.id.chat_room_user_enter_msg_item_property_level);
        TextView contentView = itemView.findViewById(R.id.chat_room_user_enter_msg_item_content);
        levelView.setLevel(data.getWealth_level());
        // The decorate field holds JSON. When the parsed bean, its car or the car name is null or
        // empty, the plain entry text without a car is used.
        UserInfo.DecorateBean decorateBean = JsonUtil.fromJson(data.getDecorate(), UserInfo.DecorateBean.class);
        String carName = null;
        if (decorateBean != null) {
            UserInfo.CarBean carBean = decorateBean.getCar();
            if (carBean != null) {
                carName = carBean.getName();
            }
        }
        if (TextUtils.isEmpty(carName)) {
            contentView.setText(getResources().getString(R.string.chatroom_user_enter_msg_format, data.getNick()));
        } else {
            contentView.setText(getResources().getString(R.string.chatroom_user_enter_with_car_msg_format, data.getNick(), carName));
        }
        return itemView;
    }

    /**
     * Only the sender account is always copied. Nick, wealth level and car come from a
     * ChatRoomNotificationAttachment's operator nick and extension map, so any other attachment
     * leaves them unset.
     */
    public void onMsgSend(IMMessage message) {
        UserInfo info = new UserInfo();
        info.setAccid(message.getFromAccount());
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null && attachment instanceof ChatRoomNotificationAttachment) {
            ChatRoomNotificationAttachment notification = (ChatRoomNotificationAttachment) attachment;
            info.setNick(notification.getOperatorNick());
            Map<String, Object> extension = notification.getExtension();
            String carName = null;
            if (extension != null) {
                carName = (String) extension.get("car_name");
                info.setWealth_level((Integer) extension.get("wealth_level"));
                // The car animation URL, which is null when the key is absent, is handed to
                // SvgaMsgHelper as a side effect of receiving the entry.
                SvgaMsgHelper.getInstance().notifySvga((String) extension.get("car_animation_url"));
            }
            // A decorate bean is built even when there is no extension; it then holds a car with a
            // null name, which buildItemView treats as no car.
            UserInfo.DecorateBean decorate = new UserInfo.DecorateBean();
            UserInfo.CarBean car = new UserInfo.CarBean();
            car.setName(carName);
            decorate.setCar(car);
            info.setDecorate(JsonUtil.toJson(decorate));
        }
        sendMsg(info);
    }
}
