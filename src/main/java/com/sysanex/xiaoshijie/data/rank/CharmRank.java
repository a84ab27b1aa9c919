/*
 * Holds one entry of a charm ranking, adding a charm value to what BaseRank holds.
 */
package com.sysanex.xiaoshijie.data.rank;

/**
 * ================================================
 *   魅力值排行
 * ================================================
 */
public class CharmRank extends BaseRank {

    /**
     * Boxed Integer, so it reads null until setCharm assigns it.
     */
    private Integer charm;

    public Integer getCharm() {
        return charm;
    }

    public void setCharm(Integer charm) {
        this.charm = charm;
    }
}
