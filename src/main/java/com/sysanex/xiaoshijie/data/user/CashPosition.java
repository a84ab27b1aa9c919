/*
 * Holds one purchasable product entry: a product id, an rmb amount and a diamond count, with plain
 * accessors and a toString that prints all three.
 */
package com.sysanex.xiaoshijie.data.user;

public class CashPosition {
    private String product_id;
    /**
     * Wrapper types let an unset value stay null. Assigning getRmb() or getDiamond() to a
     * primitive then throws NullPointerException.
     */
    private Double rmb;
    private Integer diamond;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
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

    @Override
    public String toString() {
        return "CashPosition{" +
                "product_id='" + product_id + '\'' +
                ", rmb=" + rmb +
                ", diamond=" + diamond +
                '}';
    }
}
