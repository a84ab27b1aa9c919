/*
 * Declares the four rank queries: wealth and charm, app-wide or per room, each delivering its list
 * asynchronously through a ListCallback.
 */
package com.sysanex.xiaoshijie.data.rank;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

/**
 * ================================================
 *   排行相关数据
 * ================================================
 */
public interface RankDataSource {

    void getWealthList(String type, ListCallback<WealthRank> callback);

    void getCharmList(String type,ListCallback<CharmRank> callback);

    /**
     * The room variants take a room id as well as the rank type.
     */
    void getRoomWealthList(String roomId, String type, ListCallback<WealthRank> callback);

    void getRoomCharmList(String roomId, String type, ListCallback<CharmRank> callback);
}
