/*
 * Holds one withdrawal option: product_id is sent with the withdrawal, rmb fills the cell's title,
 * diamond is both shown and compared against the balance, and intro is only stored.
 */
package com.sysanex.xiaoshijie.page.wallet;

/**
 * 提现商品
 */
public class WithdrawProductBean {

    private String product_id;
    private int rmb;
    private int diamond;
    private String intro;

    public WithdrawProductBean() {
    }

    /**
     * Leaves intro null; only the setter fills it.
     */
    public WithdrawProductBean(String product_id, int rmb, int diamond) {
        this.product_id = product_id;
        this.rmb = rmb;
        this.diamond = diamond;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getRmb() {
        return rmb;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
