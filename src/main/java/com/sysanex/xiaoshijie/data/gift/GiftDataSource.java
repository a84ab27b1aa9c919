/*
 * Contract for gift operations: fetching the full gift list and giving a gift, bought or from the
 * backpack, to one receiver or to several; every method reports back through a callback instead of
 * returning a value.
 */
package com.sysanex.xiaoshijie.data.gift;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

import java.util.List;

public interface GiftDataSource {

    /**
     * 获取全部礼物列表
     */
    void getAllGiftList(ListCallback<Gift> callback);

    /**
     * 赠送礼物
     */
    void givingGift(String accid, String roomid, String giftId, int num, ListCallback<Void> callback);

    /**
     * 赠送背包礼物
     */
    void givingBackpackGift(String accid, String roomid, String giftId, int num, ListCallback<Void> callback);

    /**
     * 批量赠送礼物
     */
    void batchGivingGift(List<String> accids, String roomid, String giftId, int num, ListCallback<Void> callback);

    /**
     * 批量送背包礼物
     */
    void batchGivingBackpackGift(List<String> accids, String roomid, String giftId, int num, ListCallback<Void> callback);
}
