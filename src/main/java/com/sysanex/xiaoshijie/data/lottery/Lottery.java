/*
 * Plain data holder for one won prize in the winning record list: its name, picture address, coin
 * value and winning time. coin is a boxed Integer, so it can be null, and unboxing it without a
 * check would throw.
 */
package com.sysanex.xiaoshijie.data.lottery;

public class Lottery {

    // 奖品名字
    private String prize_name;
    // 奖品图片地址
    private String pic_url;
    // 奖品金币数
    private Integer coin;
    // 中奖时间
    private String winning_time;

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public String getWinning_time() {
        return winning_time;
    }

    public void setWinning_time(String winning_time) {
        this.winning_time = winning_time;
    }
}
