/*
 * Declares the decoration data contract: paged headwear and car listings, each returned as one
 * list bean, and a purchase of an item by id with a password.
 */
package com.sysanex.xiaoshijie.data.decorate;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface DecorateDataSource {

    void getHeadwearList(int page, int pageSize, ObjectCallback<BaseListBean<Decoration>> callback);

    void getCarList(int page, int pageSize, ObjectCallback<BaseListBean<Car>> callback);

    void buyDecorate(String id, String password, ListCallback<Void> callback);
}
