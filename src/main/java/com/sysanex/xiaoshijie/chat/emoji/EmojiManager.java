/*
 * Keeps one process-wide expression list and a map of loaded images keyed by the bracketed name.
 * load fills the list through the repository and notifies listeners, then starts one Glide load
 * per entry and notifies again as each image arrives. Lookups return null until the matching part
 * has loaded.
 */
package com.sysanex.xiaoshijie.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.emoji.EmojiRepository;
import com.sysanex.xiaoshijie.data.emoji.Expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 表情管理：表情列表来自 /api/expression/getAllList，文本中以 "[名称]" 表示一个表情
 */
public class EmojiManager {

    private static final List<Expression> sExpressions = new ArrayList<>();
    private static final Map<String, Drawable> sDrawables = new HashMap<>();
    private static final List<Runnable> sListeners = new ArrayList<>();
    private static boolean sLoading;

    /**
     * 加载表情列表及图片，每有新内容就回调 listener
     */
    public static void load(Context context, Runnable listener) {
        // Listeners are added even after loading is done, but they only run on later changes, so a
        // caller must also read the current state itself.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
        // Only one fetch runs at a time, and after a non-empty result, later calls only register
        // the listener.
        if (sLoading || !sExpressions.isEmpty()) {
            return;
        }
        sLoading = true;
        // The application context keeps the callback and the Glide loads from holding an activity.
        final Context appContext = context.getApplicationContext();
        EmojiRepository.getInstance().getAllExpressionList(new ListCallback<Expression>() {
            @Override
            public void onSuccess(List<Expression> data) {
                sLoading = false;
                // A null result leaves the list empty and sLoading false, so the next load call
                // fetches again; the failure path below does the same.
                if (data == null) {
                    return;
                }
                sExpressions.clear();
                sExpressions.addAll(data);
                notifyChanged();
                for (Expression expression : data) {
                    // With three expressions, listeners run once for the list and then up to three
                    // more times, once per image that loads.
                    loadDrawable(appContext, expression);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                sLoading = false;
                Timber.w("load emoji failed: %d %s", errCode, errMsg);
            }
        });
    }

    public static void removeListener(Runnable listener) {
        sListeners.remove(listener);
    }

    private static void loadDrawable(Context context, Expression expression) {
        // Expressions that share a name share a key, so the image that loads last wins.
        final String key = getKey(expression);
        Glide.with(context).load(expression.getExpression_url()).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                sDrawables.put(key, resource);
                notifyChanged();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static void notifyChanged() {
        // Iterating over a copy lets a listener remove itself while running.
        for (Runnable listener : new ArrayList<>(sListeners)) {
            listener.run();
        }
    }

    private static String getKey(Expression expression) {
        return "[" + expression.getExpression_name() + "]";
    }

    public static int getDisplayCount() {
        return sExpressions.size();
    }

    public static String getDisplayText(int index) {
        if (index < 0 || index >= sExpressions.size()) {
            return null;
        }
        return getKey(sExpressions.get(index));
    }

    public static Drawable getDisplayDrawable(Context context, int index) {
        return getDrawable(context, getDisplayText(index));
    }

    /**
     * 取表情图片，图片未加载完时为 null
     */
    public static Drawable getDrawable(Context context, String key) {
        if (key == null) {
            return null;
        }
        Drawable drawable = sDrawables.get(key);
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        // newDrawable gives each caller its own instance, and mutate keeps changes such as alpha
        // from reaching the cached one; without a constant state, the cached drawable itself is
        // returned.
        return state == null ? drawable : state.newDrawable(context.getResources()).mutate();
    }
}
