/*
 * Binds one user row in the new-user list and handles single selection for the list. It shows
 * avatar, nick, intro, gender with birth, and constellation. The selection state is a list of
 * booleans, one per position, that the adapter passes in through onGetExtraData. The same list
 * instance is also held by GreenerList. Tapping a row marks only that position as checked and
 * redraws the whole adapter. A checked row shows the talk button and a highlight background.
 */
package com.sysanex.xiaoshijie.view.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.room.GenderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GreenHolder extends EasyRcvHolder<UserInfo> {
    private CircleImageView mGreenerItemAvatar;
    private TextView mGreenerItemNick;
    private TextView mGreenerItemSignature;
    private GenderView mGreenerItemGender;
    private TextView mGreenerItemConstellation;
    private ImageButton mGreenerItemTalk;

    /**
     * This is the adapter's extra data: one Boolean per row position, with true meaning the row is
     * selected. It stays null until onGetExtraData has run.
     */
    private List<Object> mCheckList;

    /**
     * Kept so a row click can redraw every row, not only this one, after the selection changes.
     */
    private EasyRcvAdapter mAdapter;

    public GreenHolder(View view, EasyRcvAdapter adapter) {
        super(view);
        mAdapter = adapter;
    }

    @Override
    protected View onCreateView() {
        mGreenerItemAvatar = mView.findViewById(R.id.greener_item_avatar);
        mGreenerItemNick = mView.findViewById(R.id.greener_item_nick);
        mGreenerItemSignature = mView.findViewById(R.id.greener_item_signature);
        mGreenerItemGender = mView.findViewById(R.id.greener_item_gender);
        mGreenerItemConstellation = mView.findViewById(R.id.greener_item_constellation);
        mGreenerItemTalk = mView.findViewById(R.id.greener_item_talk);
        return mView;
    }

    @Override
    protected void refreshView(final int position, final UserInfo item) {
        ImageLoader.load(mContext, item.getAvatar(), mGreenerItemAvatar, R.drawable.default_avatar);

        mGreenerItemNick.setText(Util.nullToEmpty(item.getNick()));

        mGreenerItemSignature.setText(Util.nullToEmpty(item.getIntro()));

        mGreenerItemGender.setGender(UserInfo.isMale(item));
        mGreenerItemGender.setBirth(item.getBirth());

        mGreenerItemConstellation.setText(Util.nullToEmpty(item.getConstellation()));

        // The talk button is only visible on the checked row. It opens a one-to-one chat with the
        // user's accid in whatever activity is current, and does nothing if there is none.
        mGreenerItemTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ContextManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    NimUIKit.startP2PSession(activity, item.getAccid());
                }
            }
        });

        // Single selection: every entry is set to false, then the clicked position is set to true.
        // For example, with three rows and row 1 clicked, the list becomes false, true, false.
        // notifyDataSetChanged rebinds all rows so the previously checked row loses its highlight.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckList != null) {
                    for (int i=0; i<mCheckList.size(); i++) {
                        mCheckList.set(i, false);
                    }
                    mCheckList.set(position, true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        boolean checked = false;

        if (mCheckList != null) {
            // This cast unboxes the Boolean, so the list must have an entry at this position.
            // GreenerList keeps one entry per loaded user.
            checked = (boolean) mCheckList.get(position);
        }

        mGreenerItemTalk.setVisibility(checked ? View.VISIBLE : View.GONE);

        // Unchecked rows use the transparent colour, so the item layout's own background shows
        // through.
        mView.setBackgroundColor(mContext.getResources().getColor(checked ? R.color.greener_item_checked : android.R.color.transparent));

    }

    @Override
    protected void onGetExtraData(List<Object> extraData) {
        super.onGetExtraData(extraData);

        // Stores the adapter's list itself rather than a copy. Selection changes made here are
        // therefore seen by every holder and by GreenerList.
        mCheckList = extraData;
    }
}
