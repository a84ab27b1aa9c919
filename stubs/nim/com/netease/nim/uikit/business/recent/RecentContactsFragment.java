// Stand-in for the NIM UI kit's RecentContactsFragment: recent contacts from MsgService, kept current by
// MsgServiceObserve; a custom area above the list for subclasses; total unread to the callback.
package com.netease.nim.uikit.business.recent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentContactsFragment extends Fragment {
    private RecentContactsCallback mCallback;
    private final List<RecentContact> mItems = new ArrayList<>();
    private final Map<String, String> mNicks = new HashMap<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private TextView mEmpty;

    private final Observer<List<RecentContact>> mRecentObserver = changed -> {
        for (RecentContact recent : changed) {
            int index = indexOf(recent);
            if (index >= 0) {
                mItems.set(index, recent);
            } else {
                mItems.add(recent);
            }
        }
        refresh();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout custom = new LinearLayout(context);
        custom.setOrientation(LinearLayout.VERTICAL);
        root.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initCustomView(custom);
        mEmpty = new TextView(context);
        mEmpty.setText("还没有会话");
        mEmpty.setGravity(Gravity.CENTER);
        mEmpty.setPadding(0, DensityUtil.dp2px(context, 40), 0, 0);
        mEmpty.setTextColor(Color.GRAY);
        root.addView(mEmpty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RecentAdapter();
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mRecentObserver, true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> result) {
                if (mAdapter == null) {
                    return;
                }
                mItems.clear();
                mItems.addAll(result);
                refresh();
                if (mCallback != null) {
                    mCallback.onRecentContactsLoaded();
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mRecentObserver, false);
        mAdapter = null;
        super.onDestroyView();
    }

    public void setCallback(RecentContactsCallback callback) {
        mCallback = callback;
    }

    /** Hook: views added to custom show above the list. */
    protected void initCustomView(LinearLayout custom) {
    }

    /** Hook: unread count of the custom views, added to the total. */
    protected int getCustomUnReadCount() {
        return 0;
    }

    protected void notifyUnreadCountChanged() {
        if (mCallback == null) {
            return;
        }
        int unread = getCustomUnReadCount();
        for (RecentContact recent : mItems) {
            unread += recent.getUnreadCount();
        }
        mCallback.onUnreadCountChange(unread);
    }

    private void refresh() {
        mItems.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        for (RecentContact recent : mItems) {
            if (TextUtils.equals(recent.getFromAccount(), recent.getContactId()) && !TextUtils.isEmpty(recent.getFromNick())) {
                mNicks.put(recent.getContactId(), recent.getFromNick());
            }
        }
        if (mAdapter != null) {
            mEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        }
        notifyUnreadCountChanged();
    }

    private int indexOf(RecentContact recent) {
        for (int i = 0; i < mItems.size(); i++) {
            RecentContact item = mItems.get(i);
            if (TextUtils.equals(item.getContactId(), recent.getContactId()) && item.getSessionType() == recent.getSessionType()) {
                return i;
            }
        }
        return -1;
    }

    private String digest(RecentContact recent) {
        String digest = null;
        if (mCallback != null) {
            if (recent.getMsgType() == MsgTypeEnum.tip) {
                digest = mCallback.getDigestOfTipMsg(recent);
            } else if (recent.getAttachment() != null) {
                digest = mCallback.getDigestOfAttachment(recent, recent.getAttachment());
            }
        }
        if (digest != null) {
            return digest;
        }
        switch (recent.getMsgType()) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case custom:
                return "[自定义消息]";
            case notification:
                return "[通知消息]";
            default:
                return recent.getContent();
        }
    }

    private class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int dp = DensityUtil.dp2px(context, 1);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(15 * dp, 12 * dp, 15 * dp, 12 * dp);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            name.setSingleLine();
            TextView content = new TextView(context);
            content.setTextSize(13);
            content.setTextColor(Color.GRAY);
            content.setSingleLine();
            content.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            texts.addView(content);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            TextView time = new TextView(context);
            time.setTextSize(12);
            time.setTextColor(Color.GRAY);
            TextView unread = new TextView(context);
            unread.setTextSize(11);
            unread.setTextColor(Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(18 * dp);
            unread.setPadding(5 * dp, 0, 5 * dp, 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setCornerRadius(9 * dp);
            badge.setColor(Color.RED);
            unread.setBackground(badge);
            side.addView(time);
            side.addView(unread);
            row.addView(side);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecentContact recent = mItems.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            LinearLayout texts = (LinearLayout) row.getChildAt(0);
            LinearLayout side = (LinearLayout) row.getChildAt(1);
            String nick = mNicks.get(recent.getContactId());
            ((TextView) texts.getChildAt(0)).setText(nick != null ? nick : recent.getContactId());
            ((TextView) texts.getChildAt(1)).setText(digest(recent));
            ((TextView) side.getChildAt(0)).setText(TimeUtil.getTimeShowString(recent.getTime(), true));
            TextView unread = (TextView) side.getChildAt(1);
            int count = recent.getUnreadCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            row.setOnClickListener(v -> {
                if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    NimUIKit.startP2PSession(v.getContext(), recent.getContactId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
