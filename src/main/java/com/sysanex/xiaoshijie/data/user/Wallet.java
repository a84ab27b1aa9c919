/*
 * Holds a user's coin and diamond balances as primitive ints that start at 0; the setters take
 * boxed values and unbox them, so passing null throws a NullPointerException.
 */
package com.sysanex.xiaoshijie.data.user;

public class Wallet {

    private int coin;
    private int diamond;

    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    @Override
    public String toString() {
        return "Wallet{" +
                "coin=" + coin +
                ", diamond=" + diamond +
                '}';
    }

}
