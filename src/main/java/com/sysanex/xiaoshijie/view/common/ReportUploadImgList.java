/*
 * Lets the user pick up to three images in a three-column grid, where a null entry in mDataList is
 * the empty slot that invites an upload. The list starts with one empty slot. setUrl fills or
 * clears a slot and then keeps a single trailing empty slot while there is room. Taps are passed
 * out through two listeners: UploadClickListener for the empty slot and ClearImgClickListener for
 * a filled slot's remove button. When no clear listener is set, the remove button clears the slot
 * directly.
 */
package com.sysanex.xiaoshijie.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.RoundRectImageView;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ReportUploadImgList extends BaseNormalRcv<String> {

    /**
     * Upper bound on slots; once three urls are set, no empty slot is appended.
     */
    private static final int MAX_COUNT = 3;

    private UploadClickListener mListener;
    private ClearImgClickListener mClearClickListener;

    public ReportUploadImgList(Context context) {
        super(context);
    }

    public ReportUploadImgList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportUploadImgList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the live list, which can end with a null for the empty slot.
     */
    public List<String> getImgList() {
        return mDataList;
    }

    public void setUploadImgClickListener(UploadClickListener listener) {
        this.mListener = listener;
    }

    public void setClearImgClickListener(ClearImgClickListener listener) {
        this.mClearClickListener = listener;
    }

    /**
     * Filling: [null] with setUrl(0, a) gives [a, null], and [a, b, null] with setUrl(2, c) gives
     * [a, b, c] with no new slot because the count is already 3. Clearing: [a, b, c] with
     * setUrl(1, null) gives [a, c, null].
     */
    public void setUrl(int index, String url) {
        mDataList.set(index, url);

        // count is taken after the set, so it includes the slot just written.
        int count = mDataList.size();
        if (url != null) {
            if (count < MAX_COUNT) {
                mDataList.add(null);
            }
        } else {
            // Clearing compacts the list by dropping every null and appending exactly one empty
            // slot at the end; a single-entry list is left as it is.
            if (count > 1) {
                List<String> newData = new ArrayList<>();
                for (String img : mDataList) {
                    if (img != null) {
                        newData.add(img);
                    }
                }
                mDataList.clear();
                mDataList.addAll(newData);
                mDataList.add(null);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void init() {
        super.init();

        // The starting empty slot is added before the adapter wraps the same list.
        initData();
        // Three columns, so all MAX_COUNT slots fit on one row.
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        addItemDecoration(new GridDividerItemDecoration(getContext(), 6));

        mAdapter = new EasyRcvAdapter<String>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int type) {
                return new EasyRcvHolder(LayoutInflater.from(ReportUploadImgList.this.getContext()).inflate(R.layout.report_upload_img_item, null)) {
                    private RoundRectImageView mReportUploadImgItemContent;
                    private ImageButton mReportUploadImgItemRemove;
                    @Override
                    protected View onCreateView() {
                        mReportUploadImgItemContent = (RoundRectImageView) mView.findViewById(R.id.report_upload_img_item_content);
                        mReportUploadImgItemRemove = (ImageButton) mView.findViewById(R.id.report_upload_img_item_remove);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object item) {
                        String url  = (String) item;
                        // A null or empty url draws the placeholder and makes the image the upload
                        // target. The remove button's listener is dropped so a recycled holder
                        // cannot clear this slot.
                        if (TextUtils.isEmpty(url)) {
                            mReportUploadImgItemContent.setImageResource(R.drawable.empty_img);
                            mReportUploadImgItemRemove.setVisibility(View.GONE);
                            mReportUploadImgItemRemove.setOnClickListener(null);
                            mReportUploadImgItemContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mListener != null) {
                                        // Only the position is passed out; the slot changes only
                                        // when setUrl is later called for it.
                                        mListener.onUploadClicked(position);
                                    }
                                }
                            });
                        } else {
                            ImageLoader.load((Context) mContext, url, (ImageView) mReportUploadImgItemContent, R.drawable.default_avatar);
                            mReportUploadImgItemRemove.setVisibility(View.VISIBLE);
                            mReportUploadImgItemRemove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mClearClickListener != null) {
                                        // With a clear listener set, the caller decides what
                                        // happens to the slot; without one, the slot is cleared
                                        // here through setUrl.
                                        mClearClickListener.onClearClicked(position, url);
                                    } else {
                                        setUrl(position, null);
                                    }
                                }
                            });
                            // A filled slot's image is not a tap target, so a recycled holder
                            // loses its upload listener.
                            mReportUploadImgItemContent.setOnClickListener(null);
                        }
                    }
                };
            }
        };

        setAdapter(mAdapter);
    }

    private void initData() {
        mDataList.clear();
        mDataList.add(null);
    }

    public interface UploadClickListener {
        void onUploadClicked(int position);
    }

    public interface ClearImgClickListener {
        void onClearClicked(int position, String url);
    }

}
