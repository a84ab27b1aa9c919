/*
 * Declares the two banner list fetches, index and room, each reporting through a list callback.
 */
package com.sysanex.xiaoshijie.data.banner;

import com.sysanex.xiaoshijie.data.callback.ListCallback;

public interface BannerDataSource {

    void getIndexBannerList(ListCallback<Banner> callback);

    void getRoomBannerList(ListCallback<Banner> callback);

}
