/*
 * Loads every expression in one unpaged GET that carries only the user's token. It hands the
 * parsed list, or the server's failure code and message, to the caller's list callback. Access
 * goes through the single lazily created instance from getInstance.
 */
package com.sysanex.xiaoshijie.data.emoji;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;
import java.util.List;

public class EmojiRepository implements EmojiDataSource {

    private static EmojiRepository sInstance;

    public static EmojiRepository getInstance() {
        if (sInstance == null) {
            synchronized (EmojiRepository.class) {
                if (sInstance == null) {
                    sInstance = new EmojiRepository();
                }
            }
        }
        return sInstance;
    }

    private EmojiRepository() {
    }

    @Override
    public void getAllExpressionList(final ListCallback<Expression> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        // The response type is a list of Expression, matching the list callback, so the parsed
        // list is passed on without conversion.
        AppApi.get("/api/expression/getAllList", map, new JsonCallback<List<Expression>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Expression> response) {
                callback.onSuccess(response);
            }
        });
    }
}
