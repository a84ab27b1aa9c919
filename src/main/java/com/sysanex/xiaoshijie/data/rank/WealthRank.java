package com.sysanex.xiaoshijie.data.rank;

/**
 * ================================================
 *   财富排行
 * ================================================
 */
public class WealthRank extends BaseRank {

    /**
     * Wealth score for this entry; boxed, so it can be null.
     */
    private Integer wealth;

    public Integer getWealth() {
        return wealth;
    }

    public void setWealth(Integer wealth) {
        this.wealth = wealth;
    }
}
