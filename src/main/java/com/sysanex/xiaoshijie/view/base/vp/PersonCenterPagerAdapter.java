/*
 * A pager adapter for the personal-center banner strip. Each page is an image loaded from the
 * banner's picture URL with a default placeholder, and pages have no click handling.
 */
package com.sysanex.xiaoshijie.view.base.vp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.banner.Banner;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;

import java.util.List;

public class PersonCenterPagerAdapter extends EasyPagerAdapter<Banner> {
    public PersonCenterPagerAdapter(Context context, List<Banner> adList) {
        super(context, adList);
    }

    @Override
    protected View instantiateView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_center_ad_item, null);
        ImageView adImage = (ImageView) view.findViewById(R.id.ad_item_content);
        // item is null for a position past the end of the list; the loader then gets a null URL.
        Banner item = getItem(position);
        String picUrl = null;
        if (item != null) {
            picUrl = item.getPic_url();
        }
        ImageLoader.load(mContext, picUrl, adImage, R.drawable.default_ad);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {//解决notifyDataSetChanged()无效问题
        // POSITION_NONE makes the ViewPager destroy and rebuild every live page on each
        // notifyDataSetChanged, even pages whose banner did not change.
        return POSITION_NONE;
    }
}
