/*
 * Gift record seen from the giving side: to the inherited GiftRecord fields it adds the time the
 * gift was given, kept as an unparsed string, and the user who received it.
 */
package com.sysanex.xiaoshijie.data.gift;

import com.sysanex.xiaoshijie.data.auth.UserInfo;

public class GiftSendRecord extends GiftRecord {

    // 赠送时间
    private String giving_time;
    // 接受者
    private UserInfo recipient;

    public String getGiving_time() {
        return giving_time;
    }

    public void setGiving_time(String giving_time) {
        this.giving_time = giving_time;
    }

    public UserInfo getRecipient() {
        return recipient;
    }

    public void setRecipient(UserInfo recipient) {
        this.recipient = recipient;
    }
}
