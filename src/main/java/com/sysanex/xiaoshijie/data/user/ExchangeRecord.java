package com.sysanex.xiaoshijie.data.user;

/**
 * ================================================
 *   钻石兑换金币记录
 * ================================================
 */
public class ExchangeRecord {

    // id
    private String id;
    // 钻石数
    private int diamond;
    // 金币数
    private int coin;
    // 兑换时间(秒)
    private String exchange_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getExchange_time() {
        return exchange_time;
    }

    public void setExchange_time(String exchange_time) {
        this.exchange_time = exchange_time;
    }
}
