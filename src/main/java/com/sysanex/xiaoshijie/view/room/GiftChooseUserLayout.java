/*
 * Pairs a horizontal list of queue users with a send-all toggle, for picking gift recipients. The
 * toggle's checked state is stored in the button's tag and shown by its tint. Clicking it selects
 * or clears every user in GiftChooseUserList, and each item click resyncs it with allChecked. The
 * toggle is hidden when the list reports no users or when a single fixed recipient is set.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;

import java.util.List;

public class GiftChooseUserLayout extends LinearLayout {

    private TextView mGiftChooseUserDashang;
    private GiftChooseUserList mGiftChooseUserList;
    private MaterialButton mGiftChooseUserSendAll;

    /**
     * Only switches the label to dark text; passing false leaves the current color.
     */
    public void setLightMode(boolean lightMode) {
        if (lightMode) {
            mGiftChooseUserDashang.setTextColor(getResources().getColor(R.color.black1));
        }
    }

    public GiftChooseUserLayout(Context context) {
        super(context);
        init();
    }

    public GiftChooseUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftChooseUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fixes the recipient to one user and hides send-all, since there is nothing else to select.
     */
    public void setSingleUser(QueueInfo queueInfo) {
        mGiftChooseUserList.setSingleUser(queueInfo);
        mGiftChooseUserSendAll.setVisibility(GONE);
    }

    public List<QueueInfo> getChosenUser() {
        return mGiftChooseUserList.getChosenUser();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View layout = View.inflate(getContext(), R.layout.gift_choose_user_layout, this);
        mGiftChooseUserDashang = layout.findViewById(R.id.gift_choose_user_dashang);
        mGiftChooseUserList = layout.findViewById(R.id.gift_choose_user_list);
        mGiftChooseUserList.setItemClickListener(new OnItemClickListener<QueueInfo>() {
            @Override
            public void onItemClicked(QueueInfo data, int index) {
                setSendAllCheck(mGiftChooseUserList.allChecked());
            }
        });
        mGiftChooseUserList.setHostFeatchedListener(new GiftChooseUserList.HostFeatchedListener() {
            @Override
            public void onHostFeatched(int count) {
                // Shows send-all only when at least one user was fetched.
                mGiftChooseUserSendAll.setVisibility(count > 0 ? VISIBLE : GONE);
            }
        });
        mGiftChooseUserSendAll = layout.findViewById(R.id.gift_choose_user_send_all);
        mGiftChooseUserSendAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state and applies it to every list entry, so the button and the
                // list stay in step.
                boolean checked = sendAllChecked();
                mGiftChooseUserList.checkAll(!checked);
                setSendAllCheck(!checked);
            }
        });

        // Sets the tag before any click can read it, because sendAllChecked unboxes it.
        setSendAllCheck(false);
    }

    private void setSendAllCheck(boolean check) {
        mGiftChooseUserSendAll.setBackgroundTintList(ColorStateList
                .valueOf(getResources().getColor(check ? R.color.colorAccent : R.color.black5)));
        mGiftChooseUserSendAll.setTag(Boolean.valueOf(check));
    }

    private boolean sendAllChecked() {
        return ((Boolean) mGiftChooseUserSendAll.getTag()).booleanValue();
    }

}
