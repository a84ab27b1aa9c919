package com.yy.mobile.emoji;

public final class R {
    private R() {}

    /**
     * 字符串
     */
    public static final class string {
        /**
         * App名称
         */
        public static final int app_name = 2131820582;

        private string() {}
    }
}
