/*
 * Turns bracketed names such as "[ok]" in text into emoji images by attaching ImageSpans. Both
 * public entry points go through replace(). replace() loads EmojiManager, finds each bracketed run
 * with a regex, skips ranges that already carry a span and attaches the drawable EmojiManager
 * returns for the name. Names with no drawable stay as plain text.
 */
package com.sysanex.xiaoshijie.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.netease.nim.uikit.util.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文本中的表情 "[名称]" 替换成表情图片
 */
public class MoonUtil {

    /**
     * Matches a bracket pair with at least one non-bracket character and no nested brackets, e.g.
     * "[ok]" inside "a[[ok]b". "[]" never matches.
     */
    private static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    // 默认表情大小(dp)
    private static final int DEFAULT_SIZE = 20;

    /**
     * @param size 表情大小(px)，0 为默认大小
     */
    public static SpannableString replaceEmoticons(Context context, String value, int size) {
        // Null input gives an empty spannable rather than failing.
        SpannableString spannable = new SpannableString(value == null ? "" : value);
        replace(context, spannable, 0, spannable.length(), size);
        return spannable;
    }

    /**
     * 替换输入框中新输入的 [start, start + count) 部分
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // Nothing was added, e.g. after a deletion, so no rescan is needed.
        if (count <= 0) {
            return;
        }
        // 已替换的表情会被跳过，整段重新扫描即可处理跨越输入边界的表情
        replace(context, editable, 0, editable.length(), 0);
    }

    public static void identifyFaceExpression(Context context, TextView textView, String value, int size) {
        textView.setText(replaceEmoticons(context, value, size));
    }

    private static void replace(Context context, Spannable spannable, int from, int to, int size) {
        // 首次使用时加载表情，加载完成前表情按文字显示
        EmojiManager.load(context, null);
        // A size of zero or below falls back to 20dp converted to pixels.
        if (size <= 0) {
            size = DensityUtil.dp2px(context, DEFAULT_SIZE);
        }
        Matcher matcher = EMOTICON_PATTERN.matcher(spannable.subSequence(from, to));
        while (matcher.find()) {
            // Matcher offsets are relative to the subsequence, so from is added back to index into
            // the full spannable.
            int start = from + matcher.start();
            int end = from + matcher.end();
            // Skipping ranges that already have a span means repeated scans of an input field add
            // no duplicate spans.
            if (spannable.getSpans(start, end, ImageSpan.class).length > 0) {
                continue;
            }
            Drawable drawable = EmojiManager.getDrawable(context, matcher.group());
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                // Uses square bounds of size pixels. EXCLUSIVE_EXCLUSIVE keeps text typed right
                // next to the emoji out of its span.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
