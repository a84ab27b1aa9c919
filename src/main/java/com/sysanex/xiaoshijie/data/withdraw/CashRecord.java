/*
 * Holds one withdrawal record: an id, an rmb amount, a diamond count and a withdrawal time. Each
 * is boxed and stays null until its setter runs, and toString lists all four fields.
 */
package com.sysanex.xiaoshijie.data.withdraw;

public class CashRecord {

    private String id;
    private Double rmb;
    private Integer diamond;
    private Long withdrawal_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getRmb() {
        return rmb;
    }

    public void setRmb(Double rmb) {
        this.rmb = rmb;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    public Long getWithdrawal_time() {
        return withdrawal_time;
    }

    public void setWithdrawal_time(Long withdrawal_time) {
        this.withdrawal_time = withdrawal_time;
    }

    @Override
    public String toString() {
        // Only id is wrapped in single quotes; unset numeric fields print as null.
        return "CashRecord{" +
                "id='" + id + '\'' +
                ", rmb=" + rmb +
                ", diamond=" + diamond +
                ", withdrawal_time=" + withdrawal_time +
                '}';
    }

}
