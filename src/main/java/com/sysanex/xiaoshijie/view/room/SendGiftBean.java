/*
 * Holds one gift-send action: sender, receiver list, gift, count, room id and operation time. All
 * are set once in the constructor and exposed only through getters.
 */
package com.sysanex.xiaoshijie.view.room;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;

import java.util.List;

public class SendGiftBean {

    /**
     * The receiver list reference is stored as passed, so later changes the caller makes to that
     * list show through getTo.
     */
    public SendGiftBean(UserInfo from, List<UserInfo> to, Gift gift, int count, String rommId, long opTime){
        this.from = from;
        this.to = to;
        this.gift = gift;
        this.count = count;
        this.roomId = rommId;
        this.opTime = opTime;
    }

    private UserInfo from;

    private List<UserInfo> to;

    private Gift gift;

    private int count;

    private String roomId;

    private long opTime;

    public UserInfo getFrom() {
        return from;
    }

    public List<UserInfo> getTo() {
        return to;
    }

    public Gift getGift() {
        return gift;
    }

    public int getCount() {
        return count;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getOpTime() {
        return opTime;
    }
}
