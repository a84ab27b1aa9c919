/*
 * Declares one operation: loading the full expression list, with no paging.
 */
package com.sysanex.xiaoshijie.data.emoji;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

public interface EmojiDataSource {
    void getAllExpressionList(ListCallback<Expression> callback);
}
