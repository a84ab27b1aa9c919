/*
 * Contract for the lottery feature: reading the switch info, drawing with gold or diamonds a given
 * number of times, paging through winning records, listing the prizes of each draw type, and
 * listing gifts held in the backpack. Every result arrives through a callback, either list-shaped
 * or as a single object.
 */
package com.sysanex.xiaoshijie.data.lottery;

import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.gift.Gift;

public interface LotteryDataSource {

    /**
     * 获取开关信息
     */
    void getSwitchInfo(ObjectCallback<String> callback);

    /**
     * 金币抽奖
     */
    void goldDeal(int times, ListCallback<Void> callback);

    /**
     * 钻石抽奖
     */
    void diamondDeal(int times, ListCallback<Void> callback);

    /**
     * 获取中奖记录列表
     */
    void getWinningPrizeList(String type, int source, int page, int pagesize, ObjectCallback<BaseListBean<Lottery>> callback);

    /**
     * 获取钻石抽奖奖品列表
     */
    void getDiamondPrizesList(ListCallback<PrizeItem> callback);

    /**
     * 获取金币抽奖奖品列表
     */
    void getGoldPrizesList(ListCallback<PrizeItem> callback);

    /**
     * 获取背包礼物列表
     */
    void getGiftBackpackInfo(ListCallback<Gift> callback);
}
