/*
 * isIdcard rejects null, then tries the 15-digit form and the 18-digit form in turn. validBirth
 * does a strict date parse for both.
 */
package com.sysanex.xiaoshijie.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验：18 位(出生日期与校验码)或 15 位旧号(出生日期)
 */
public class IdcardUtil {
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isIdcard(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("^\\d{15}$")) {
            // A 15-digit number holds a two-digit year, so "19" is prefixed, e.g. 850312 becomes
            // 19850312.
            return validBirth("19" + id.substring(6, 12));
        }
        if (!id.matches("^\\d{17}[0-9Xx]$") || !validBirth(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted sum of the first 17 digits. The sum mod 11 indexes CHECK, e.g. a remainder
            // of 2 requires X.
            sum += (id.charAt(i) - '0') * WEIGHT[i];
        }
        // toUpperCase lets a lowercase x match.
        return Character.toUpperCase(id.charAt(17)) == CHECK[sum % 11];
    }

    //yyyyMMdd，不晚于今天
    private static boolean validBirth(String birth) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // Non-lenient parsing rejects dates like 19850230 instead of rolling them over. A
            // future date also fails.
            format.setLenient(false);
            Date date = format.parse(birth);
            return !date.after(new Date());
        } catch (Exception e) {
            return false;
        }
    }
}
