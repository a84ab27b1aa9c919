/*
 * Serves withdrawal records through one lazily created shared instance. getDealList puts the
 * cached session token and the paging arguments into a parameter map and issues a GET to the
 * withdrawal list path. It then relays either the parsed list bean or the error code and message
 * to the caller's callback.
 */
package com.sysanex.xiaoshijie.data.withdraw;

import androidx.annotation.NonNull;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;

public class WithdrawRepository implements WithdrawDataSource {

    private static WithdrawRepository sInstance;

    private WithdrawRepository() {
    }

    public static WithdrawRepository getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // class lock, stops a second thread that also saw null from building another instance.
        if (sInstance == null) {
            synchronized (WithdrawRepository.class) {
                if (sInstance == null) {
                    sInstance = new WithdrawRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getDealList(int page,
                            int pageSize,
                            @NonNull ObjectCallback<BaseListBean<CashRecord>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The token is read from the cache on every call rather than kept in the repository, so
        // each request carries whatever the cache holds at that moment.
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        AppApi.get("/api/withdrawal/getList", params, new JsonCallback<BaseListBean<CashRecord>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                // A failure passes through with its code and message unchanged; this class neither
                // retries nor maps errors.
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<CashRecord> listBean) {
                callback.onSuccess(listBean);
            }
        });
    }

}
