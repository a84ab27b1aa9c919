// Replacement for the lljjcoder city picker's ProvinceBean (not served): a picked province.
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String mName;

    public ProvinceBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
