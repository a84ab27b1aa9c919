/*
 * Builds each page of the ad banner carousel. It inflates an image item, loads the banner's
 * picture with a default placeholder, and opens the banner's jump URL in the in-app web page when
 * the page is tapped. EasyPagerAdapter does the counting, adding and removing of page views.
 */
package com.sysanex.xiaoshijie.view.base.vp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.banner.Banner;
import com.sysanex.xiaoshijie.page.common.WebAc;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.context.ContextManager;

import java.util.List;

public class ADPagerAdapter extends EasyPagerAdapter<Banner> {
    public ADPagerAdapter(Context context, List<Banner> adList) {
        super(context, adList);
    }

    @Override
    protected View instantiateView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_item, null);
        ImageView adImage = (ImageView) view.findViewById(R.id.ad_item_content);
        // getItem returns null when position is at or past the end of the list; picUrl then stays
        // null.
        final Banner item = getItem(position);
        String picUrl = null;
        if (item != null) {
            picUrl = item.getPic_url();
        }
        ImageLoader.load(mContext, picUrl, adImage, R.drawable.default_ad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getJump_url();
                // A null or empty jump URL leaves the tap with no effect.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // The web page is started from the current foreground activity rather than
                // mContext. If no activity is current, the tap does nothing.
                Activity ac = ContextManager.getInstance().getCurrentActivity();
                if (ac != null) {
                    WebAc.startActivity(ac, url);
                }
            }
        });
        return view;
    }
}
