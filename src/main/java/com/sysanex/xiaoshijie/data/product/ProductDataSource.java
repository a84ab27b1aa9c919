/*
 * Declares asynchronous product queries: the full product list, payment info for an order returned
 * as an Integer, and a paged list of recharge records bounded by a start time and an end time.
 */
package com.sysanex.xiaoshijie.data.product;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface ProductDataSource {
    void getAllProductList(ListCallback<Product> callback);

    void getOrderPayInfo(String orderId, ObjectCallback<Integer> callback);

    void getRechargeRecordList(int page, int pageSize, long startTime, long endTime, ObjectCallback<BaseListBean<RechargeRecord>> callback);
}
