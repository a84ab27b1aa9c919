// Replacement for the lljjcoder city picker's DistrictBean (not served): a picked district.
package com.lljjcoder.bean;

public class DistrictBean {
    private final String mName;

    public DistrictBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
