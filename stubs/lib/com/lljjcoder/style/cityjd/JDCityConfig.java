// Replacement for the lljjcoder city picker's JDCityConfig (not served): which levels to pick.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {
    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    private ShowType mShowType = ShowType.PRO_CITY_DIS;

    public ShowType getShowType() {
        return mShowType;
    }

    public void setShowType(ShowType showType) {
        mShowType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
