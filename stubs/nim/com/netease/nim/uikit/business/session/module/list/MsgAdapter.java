// Stand-in for the NIM UI kit's message list adapter: rows built in code, custom attachments shown by registered MsgViewHolderBase classes.
package com.netease.nim.uikit.business.session.module.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.RowHolder> {
    private static final long TIME_TIP_GAP = 5 * 60 * 1000;

    private final List<Class<? extends MsgViewHolderBase>> mHolderTypes = new ArrayList<>();

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = holderType(getItem(position).getAttachment());
        if (type == null) {
            return 0;
        }
        if (!mHolderTypes.contains(type)) {
            mHolderTypes.add(type);
        }
        return mHolderTypes.indexOf(type) + 1;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase content = null;
        if (viewType > 0) {
            try {
                content = mHolderTypes.get(viewType - 1).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                Timber.e(e, "msg view holder");
            }
        }
        return new RowHolder(parent.getContext(), content);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        IMMessage message = getItem(position);
        boolean showTime = position == 0 || message.getTime() - getItem(position - 1).getTime() > TIME_TIP_GAP;
        holder.bind(message, showTime);
    }

    private static Class<? extends MsgViewHolderBase> holderType(MsgAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        for (Class<?> c = attachment.getClass(); c != null; c = c.getSuperclass()) {
            if (MsgAttachment.class.isAssignableFrom(c)) {
                @SuppressWarnings("unchecked")
                Class<? extends MsgViewHolderBase> type = NimUIKit.getMsgItemViewHolder((Class<? extends MsgAttachment>) c);
                if (type != null) {
                    return type;
                }
            }
        }
        return null;
    }

    private static String digest(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.image) {
            return "[图片]";
        }
        if (message.getMsgType() == MsgTypeEnum.audio) {
            return "[语音]";
        }
        String content = message.getContent();
        if (content != null && !content.isEmpty()) {
            return content;
        }
        return message.getMsgType() == MsgTypeEnum.text ? "" : "[暂不支持的消息]";
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        private final Context mContext;
        private final MsgViewHolderBase mContent;
        private final TextView mTime;
        private final LinearLayout mRow;
        private final ImageView mAvatar;
        private final LinearLayout mBody;
        private final TextView mText;
        private final TextView mStatus;
        private IMMessage mMessage;

        RowHolder(Context context, MsgViewHolderBase content) {
            super(new LinearLayout(context));
            mContext = context;
            mContent = content;
            int dp = DensityUtil.dp2px(context, 1);
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setPadding(10 * dp, 6 * dp, 10 * dp, 6 * dp);
            mTime = new TextView(context);
            mTime.setTextColor(Color.GRAY);
            mTime.setTextSize(12);
            mTime.setGravity(Gravity.CENTER);
            root.addView(mTime, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mRow = new LinearLayout(context);
            root.addView(mRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mAvatar = new ImageView(context);
            mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GradientDrawable avatarBg = new GradientDrawable();
            avatarBg.setShape(GradientDrawable.OVAL);
            avatarBg.setColor(Color.LTGRAY);
            mAvatar.setBackground(avatarBg);
            mAvatar.setLayoutParams(new LinearLayout.LayoutParams(40 * dp, 40 * dp));
            mAvatar.setOnClickListener(v -> {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null && mMessage != null) {
                    listener.onAvatarClicked(mContext, mMessage);
                }
            });
            mAvatar.setOnLongClickListener(v -> {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null && mMessage != null) {
                    listener.onAvatarLongClicked(mContext, mMessage);
                }
                return true;
            });

            mBody = new LinearLayout(context);
            mBody.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bodyLp.leftMargin = bodyLp.rightMargin = 8 * dp;
            mBody.setLayoutParams(bodyLp);
            if (content != null) {
                FrameLayout frame = new FrameLayout(context);
                frame.addView(content.createContentView(frame));
                mBody.addView(frame);
                mText = null;
            } else {
                mText = new TextView(context);
                mText.setTextSize(15);
                mText.setTextColor(Color.BLACK);
                mText.setPadding(10 * dp, 8 * dp, 10 * dp, 8 * dp);
                mText.setMaxWidth(DensityUtil.getScreenWidth(context) - 120 * dp);
                mBody.addView(mText);
            }
            mStatus = new TextView(context);
            mStatus.setTextSize(12);
            mStatus.setTextColor(Color.RED);
            mStatus.setText("发送失败");
            mBody.addView(mStatus);
        }

        void bind(IMMessage message, boolean showTime) {
            mMessage = message;
            boolean in = message.getDirect() == MsgDirectionEnum.In;
            mTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
            mTime.setText(TimeUtil.getTimeShowString(message.getTime(), false));
            mRow.removeAllViews();
            mRow.setGravity(in ? Gravity.START : Gravity.END);
            if (in) {
                mRow.addView(mAvatar);
                mRow.addView(mBody);
            } else {
                mRow.addView(mBody);
                mRow.addView(mAvatar);
            }
            mBody.setGravity(in ? Gravity.START : Gravity.END);
            Map<String, Object> ext = message.getRemoteExtension();
            Object avatar = ext == null ? null : ext.get("avatar");
            if (avatar instanceof String && !((String) avatar).isEmpty()) {
                Glide.with(mContext).load((String) avatar).circleCrop().into(mAvatar);
            } else {
                Glide.with(mContext).clear(mAvatar);
            }
            if (mContent != null) {
                mContent.bind(message);
            } else {
                GradientDrawable bubble = new GradientDrawable();
                bubble.setCornerRadius(DensityUtil.dp2px(mContext, 6));
                bubble.setColor(in ? Color.WHITE : Color.parseColor("#9EEA6A"));
                mText.setBackground(bubble);
                mText.setText(digest(message));
            }
            mStatus.setVisibility(!in && message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        }
    }
}
