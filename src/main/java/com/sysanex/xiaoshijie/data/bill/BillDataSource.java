/*
 * Contract for paged gift bills: the records the user sent and those received, each between a
 * start and end time, answered through an ObjectCallback.
 */
package com.sysanex.xiaoshijie.data.bill;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.gift.GiftReceiveRecord;
import com.sysanex.xiaoshijie.data.gift.GiftSendRecord;

public interface BillDataSource {

    void getGiftGiveList(int p, int pageSize, long startTime, long endTime, ObjectCallback<BaseListBean<GiftSendRecord>> callback);

    void getReceiveGiftList(int p, int pageSize, String startTime, String endTime, ObjectCallback<BaseListBean<GiftReceiveRecord>> callback);
}
