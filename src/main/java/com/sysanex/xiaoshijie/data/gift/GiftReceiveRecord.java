/*
 * Gift record seen from the receiving side: to the inherited GiftRecord fields it adds the time
 * the gift arrived, kept as an unparsed string, and the user who gave it.
 */
package com.sysanex.xiaoshijie.data.gift;

import com.sysanex.xiaoshijie.data.auth.UserInfo;

public class GiftReceiveRecord extends GiftRecord {

    // 接收时间
    private String receive_time;
    // 赠送者
    private UserInfo presenter;

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public UserInfo getPresenter() {
        return presenter;
    }

    public void setPresenter(UserInfo presenter) {
        this.presenter = presenter;
    }
}
