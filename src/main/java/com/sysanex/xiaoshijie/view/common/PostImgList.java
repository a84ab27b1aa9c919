/*
 * Shows a read-only grid of post images, three per row, where tapping an image opens a full
 * preview at its index. addData replaces the url list, and notifyDataSetChanged rebuilds every
 * child from it, so no item view is reused between updates.
 */
package com.sysanex.xiaoshijie.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.main.ImagePreviewActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class PostImgList extends GridLayout {

    private List<String> mDataList = new ArrayList<>();

    public PostImgList(Context context) {
        super(context);
        init();
    }

    public PostImgList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostImgList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<String> getImgList() {
        return mDataList;
    }

    /**
     * Copies the given urls into the backing list, so later changes to the caller's list are not
     * seen.
     */
    public void addData(List<String> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            addView(mDataList.get(i), i);
        }
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setColumnCount(3);
    }

    /**
     * Reuses the upload item layout with its remove button hidden.
     */
    private void addView(String url, int index) {
        View itemView = View.inflate(getContext(), R.layout.report_upload_img_item, null);
        RoundRectImageView rivContent = (RoundRectImageView) itemView.findViewById(R.id.report_upload_img_item_content);
        ImageButton ibClear = (ImageButton) itemView.findViewById(R.id.report_upload_img_item_remove);
        ibClear.setVisibility(GONE);
        ImageLoader.load(getContext(), url, rivContent, R.drawable.default_avatar);
        // The preview gets the shared list and this item's index, which matches its place because
        // the grid is rebuilt in list order.
        itemView.setOnClickListener((View v) -> ImagePreviewActivity.goTo(getContext(), mDataList, index));
        // Weight 1 on both specs lets the cells stretch evenly into the free space of the grid.
        Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
        Spec columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
        // Every child except the very first gets a 6dp left gap; the count is over all children,
        // so the first cell of the second and third rows also gets the gap.
        if (getChildCount() > 0) {
            params.leftMargin = DensityUtil.dp2px(getContext(), 6);
        }
        addView(itemView, params);
    }

}
