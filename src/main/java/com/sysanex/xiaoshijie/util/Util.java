/*
 * Static helpers that check form input with regexes, compare and default values null-safely, and
 * pad numbers to two digits. Others format byte counts and timestamps, work out age from a birth
 * date, read media duration and show or hide the soft keyboard. Each method stands alone and keeps
 * no state beyond the precompiled patterns.
 */
package com.sysanex.xiaoshijie.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * 通用工具
 */
public class Util {
    /**
     * Eleven digits starting with 1: 13800138000 matches, 23800138000 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Six to sixteen characters of any kind except whitespace.
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
    /**
     * Four to six digits.
     */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * Exactly six digits.
     */
    private static final Pattern PAY_PASSWORD = Pattern.compile("^\\d{6}$");

    public static boolean phoneValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean passwordValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean codeValid(String code) {
        return code != null && CODE.matcher(code).matches();
    }

    public static boolean payPasswordValid(String password) {
        return password != null && PAY_PASSWORD.matcher(password).matches();
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    //两者都不为空且相等
    public static boolean equalNonNull(Object a, Object b) {
        // Unlike equal below, two nulls count as unequal here.
        return a != null && b != null && a.equals(b);
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equals(b);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static int nullTo(Integer value, int def) {
        return value == null ? def : value;
    }

    public static long nullTo(Long value, long def) {
        return value == null ? def : value;
    }

    //不足两位时补零
    public static String addZero(int num) {
        // Only 0 to 9 get a leading zero: 7 gives "07", while 12 and -3 come back unchanged.
        return num < 10 && num >= 0 ? "0" + num : String.valueOf(num);
    }

    public static String addZero(long num) {
        // Narrows to int and then applies the same 0 to 9 rule.
        return addZero((int) num);
    }

    /**
     * Steps by 1024 and shows one decimal, with the separator set by the default locale. For
     * example, 1023 gives "1023B" and 1536 gives "1.5KB". Anything at or above 1024^3 falls
     * through to GB.
     */
    public static String formatTraffic(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fKB", bytes / 1024f);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fMB", bytes / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1fGB", bytes / 1024f / 1024f / 1024f);
    }

    public static String formatMillisecond(String pattern, long millis) {
        // Builds a new SimpleDateFormat on each call; the instant is shown in the default time
        // zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatSecond(String pattern, long second) {
        return formatMillisecond(pattern, second * 1000L);
    }

    //秒级时间戳字符串转日期
    public static String secondToDateFormat(String pattern, String second) {
        if (TextUtils.isEmpty(second)) {
            return "";
        }
        try {
            return formatSecond(pattern, Long.parseLong(second.trim()));
        } catch (NumberFormatException e) {
            // Input that isn't a number, such as "abc", is returned unchanged instead of failing.
            return second;
        }
    }

    public static String fromList2Comma(List<String> list) {
        if (list == null) {
            return "";
        }
        // Joins with no spaces, so [a, b] gives "a,b"; an empty list gives "".
        return TextUtils.join(",", list);
    }

    //生日(yyyy-MM-dd)计算年龄
    public static int getAgeByBirth(String birth) {
        if (TextUtils.isEmpty(birth)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birth);
            Calendar born = Calendar.getInstance();
            born.setTime(date);
            Calendar now = Calendar.getInstance();
            // Starts from the difference in years and takes one off if this year's birthday hasn't
            // arrived yet. For example, born on the 20th of a month and checked on the 19th of
            // that month with a year difference of 24, the day check drops it to 23.
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // Clamped so a birth date in the future gives 0, not a negative age. Unparseable text
            // also lands on 0 through the catch.
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    //媒体时长(秒)
    public static int getMediaLength(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The map form of setDataSource accepts a network URL; here it is passed with no extra
            // headers.
            retriever.setDataSource(url, new HashMap<String, String>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is milliseconds as text. Integer division truncates, so 5999
            // ms gives 5 seconds; a missing value gives 0.
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (Exception e) {
            Timber.e(e, "getMediaLength");
            return 0;
        } finally {
            try {
                // release can itself throw; that is ignored so the value computed above is still
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void showHideSoftInput(Activity activity, View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // Focus is requested first because the keyboard is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding only needs the window token, so any view attached to the same window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
