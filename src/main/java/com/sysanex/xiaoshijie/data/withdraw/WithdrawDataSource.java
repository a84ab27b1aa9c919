/*
 * Contract for fetching one page of withdrawal records, handed back as a list bean of CashRecord
 * through the non-null callback.
 */
package com.sysanex.xiaoshijie.data.withdraw;

import androidx.annotation.NonNull;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;

public interface WithdrawDataSource {

    void getDealList(int page, int pageSize,
                     @NonNull ObjectCallback<BaseListBean<CashRecord>> callback);


}
