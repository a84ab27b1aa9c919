/*
 * Shows the default room background images in a horizontal list and lets the user select one. The
 * selected card is outlined, and selection changes are reported to a listener. On each attach, the
 * view fetches the image URLs from RoomRepository, builds an all-false selection list of matching
 * size and passes the URLs to updateData. Both bind and click read mCheckList by adapter position,
 * so until the fetch succeeds nothing is outlined and taps are ignored.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.card.MaterialCardView;
import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomBgList extends BaseNormalRcv<String> {
    /**
     * Boolean flags stored as Object, one per image URL in the same order. The list is null before
     * the first successful fetch, and no entry starts selected.
     */
    private List<Object> mCheckList;
    private OnItemClickListener<String> mListener;

    public ChatRoomBgList(Context context) {
        super(context);
        init();
    }

    public ChatRoomBgList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomBgList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The listener is called only when a tap changes the selection; tapping the image that is
     * already selected does not notify it.
     */
    public void setItemClickListener(OnItemClickListener<String> listener) {
        mListener = listener;
    }

    @Override
    protected void init() {
        super.init();
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new LinearDividerItemDecoration(getContext(), 8, 0));

        mAdapter = new EasyRcvAdapter<String>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                return new EasyRcvHolder(LayoutInflater.from(ChatRoomBgList.this.getContext()).inflate(R.layout.img_item, null)) {
                    private ImageView mImgItemContent;
                    private MaterialCardView mImgItemBg;

                    @Override
                    protected View onCreateView() {
                        mImgItemContent = mView.findViewById(R.id.img_item_content);
                        mImgItemBg = mView.findViewById(R.id.img_item_bg);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        String imgUrl = (String) data;
                        ImageLoader.load(mContext, imgUrl, mImgItemContent);

                        boolean checked = false;
                        // A missing or shorter flag list is tolerated here, and the affected items
                        // are treated as unselected.
                        if (mCheckList != null && position < mCheckList.size()) {
                            checked = (boolean) mCheckList.get(position);
                        }
                        // A 2dp card stroke marks the selected image, and a stroke of 0 hides the
                        // outline.
                        mImgItemBg.setStrokeWidth(checked ? DensityUtil.dp2px(mContext, 2.0f) : 0);

                        mView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Acts only for an unselected item that has a flag. It clears all
                                // flags, sets this one and rebinds every item so the outline
                                // moves, then reports the URL and position.
                                if (mCheckList != null && position < mCheckList.size() && !(boolean) mCheckList.get(position)) {
                                    for (int i = 0; i < mCheckList.size(); i++) {
                                        mCheckList.set(i, false);
                                    }
                                    mCheckList.set(position, true);
                                    mAdapter.notifyDataSetChanged();
                                    if (mListener != null) {
                                        mListener.onItemClicked(imgUrl, position);
                                    }
                                }
                            }
                        });
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so reattaching fetches the list again and resets the
        // selection to none.
        RoomRepository.getInstance().getDefaultRoomBgImageList(new ListCallback<String>() {
            @Override
            public void onSuccess(List<String> data) {
                // The flags are sized to the new data before updateData, which keeps the two lists
                // the same length.
                mCheckList = new ArrayList<>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    mCheckList.add(false);
                }
                updateData(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure, the current items and flags stay as they were, and only the message
                // is shown.
                AppToast.show(msg);
            }
        });
    }
}
