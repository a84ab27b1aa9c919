/*
 * Standard seat holder: onCreateView looks up the seat's child views once, and refreshView redraws
 * them from a QueueInfo. The redraw uses the item's status (0 idle, 1 locked, 2 seated), volume,
 * countdown and charm fields. A new click handler is installed on each refresh and forwards the
 * current item and position to the listener set through setOnItemClickListener. setHostEmoji and
 * startWave use views found at creation, so they must be called after onCreateView.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 普通麦位holder
 */

public class ChairHolder extends ChairBaseHolder {
    protected View mChairRoomChair;
    protected WaveView mChairRoomChairVolume; //语音播报波纹
    protected CircleImageView mChairRoomChairAvatar; //用户头像
    protected TextView mChairRoomChairNick; //用户昵称
    protected ImgTxtLayout mChairRoomChairCharm; //魅力值
    protected ImageView mChairRoomChairMuted; //用户语音静音
    protected CountdownView mChairRoomChairCountdown; //倒计时
    protected ImageView mChairRoomChairHostEmoji; //主持动画
    protected ImageView mChairRoomChairHeadwear; //头饰
    /**
     * Looked up only in createSelfView, so a subclass that skips that call leaves this null; every
     * use below checks for null.
     */
    private TextView mChairRoomChairIndex; //麦位序号标签

    private OnItemClickListener<QueueInfo> mListener;

    public ChairHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener<QueueInfo> listener) {
        mListener = listener;
    }

    // 设置主持动画
    public void setHostEmoji(String url) {
        // The emoji view is made visible before loading and hidden again in onAnimationEnd, so it
        // disappears only when the GIF reports that its animation has ended.
        mChairRoomChairHostEmoji.setVisibility(View.VISIBLE);
        ImageLoader.loadGif(mContext, url, mChairRoomChairHostEmoji, -1, 2,
                new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        mChairRoomChairHostEmoji.setVisibility(View.GONE);
                    }
                });
    }

    public void startWave() {
        mChairRoomChairVolume.startWave();
    }

    @Override
    protected View onCreateView() {
        mChairRoomChair = mView.findViewById(R.id.chair_room_chair);
        mChairRoomChairVolume = mView.findViewById(R.id.chair_room_chair_volume);
        mChairRoomChairAvatar = mView.findViewById(R.id.chair_room_chair_avatar);
        mChairRoomChairNick = mView.findViewById(R.id.chair_room_chair_nick);
        mChairRoomChairCharm = mView.findViewById(R.id.chair_room_chair_charm);
        mChairRoomChairMuted = mView.findViewById(R.id.chair_room_chair_muted);
        mChairRoomChairCountdown = mView.findViewById(R.id.chair_room_chair_countdown);
        mChairRoomChairHostEmoji = mView.findViewById(R.id.chair_room_chair_host_emoji);
        mChairRoomChairHeadwear = mView.findViewById(R.id.chair_room_chair_headwear);
        // Kept apart from the shared lookups above, so the index label is found only by this
        // class's own onCreateView.
        createSelfView();
        return mView;
    }

    private void createSelfView() {
        mChairRoomChairIndex = mView.findViewById(R.id.chair_room_chair_index);
    }

    // 根据麦位信息更新UI
    @Override
    protected void refreshView(final int position, final QueueInfo item) {
        // A null item leaves every view as it was after the previous bind.
        if (item == null) {
            return;
        }
        final int status = item.getStatus();
        QueueMember queueMember = item.getQueueMember();
        //倒计时
        boolean isCountdown = item.isCountdown();
        // The countdown shows only for a seated member with countdown on; otherwise it is set
        // INVISIBLE and keeps its layout space.
        if (status == 2 && isCountdown) {
            mChairRoomChairCountdown.setSecond(item.getCountdownValue());
            showCountdown(true);
        } else {
            showCountdown(false);
        }
        //麦位状态 0=空闲，1=锁定，2=上麦
        switch (status) {
            case 0: //空闲
                int paddingIdle = DensityUtil.dp2px(mContext, 2.0f);
                mChairRoomChairAvatar.setPadding(paddingIdle, paddingIdle, paddingIdle, paddingIdle);
                // Position 8 draws the sofa icon; every other idle position draws the microphone
                // icon.
                boolean sofa = position == 8;
                mChairRoomChairAvatar.setImageResource(sofa ? R.drawable.mircophone_sofa : R.drawable.microphone_on);
                mChairRoomChairAvatar.setBackgroundResource(R.drawable.room_detail_icon_bg);
                mChairRoomChairHeadwear.setVisibility(View.GONE);
                setChairEmptyName(item.getIndex());
                break;
            case 1: //锁定
                // Padding is reset to 0 for locked and seated seats, undoing the idle padding a
                // reused holder may still have.
                mChairRoomChairAvatar.setPadding(0, 0, 0, 0);
                mChairRoomChairAvatar.setImageResource(R.drawable.chair_closed);
                mChairRoomChairHeadwear.setVisibility(View.GONE);
                setChairEmptyName(item.getIndex());
                break;
            case 2: //上麦
                mChairRoomChairAvatar.setPadding(0, 0, 0, 0);
                // Status 2 reads the member without a null check, so seated items are expected to
                // carry a QueueMember.
                String avatar = queueMember.getAvatar();
                ImageLoader.load(mContext, avatar, mChairRoomChairAvatar, R.drawable.default_avatar);
                //头饰
                ImageLoader.loadGifForever(mContext, queueMember.getHeadwear(), mChairRoomChairHeadwear, -1);
                mChairRoomChairHeadwear.setVisibility(View.VISIBLE);
                //昵称
                String nick = queueMember.getNick();
                mChairRoomChairNick.setText(nick);

                if (mChairRoomChairIndex != null) {
                    // The label shows the adapter position, while empty seats are named from
                    // item.getIndex().
                    mChairRoomChairIndex.setText(String.valueOf(position));
                    Integer gender = queueMember.getGender();
                    // 性别为2时显示女性标签，其余显示男性标签
                    boolean maleB = !(gender != null && gender == 2);
                    mChairRoomChairIndex.setBackgroundResource(maleB ?
                            R.drawable.chair_index_male : R.drawable.chair_index_female);
                    mChairRoomChairIndex.setVisibility(View.VISIBLE);
                }
                break;
        }
        //声音播报波纹
        if (status == 2) {
            int volume = item.getVolume();
            // Volume 0 shows the wave, 1 shows the mute icon, and any other value hides both.
            switch (volume) {
                case 0: //正常
                    mChairRoomChairMuted.setVisibility(View.GONE);
                    mChairRoomChairVolume.setVisibility(View.VISIBLE);
                    break;
                case 1: //静音
                    mChairRoomChairMuted.setVisibility(View.VISIBLE);
                    mChairRoomChairVolume.setVisibility(View.INVISIBLE);
                    break;
                default:
                    mChairRoomChairMuted.setVisibility(View.GONE);
                    mChairRoomChairVolume.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            //未上麦（无波纹）
            mChairRoomChairMuted.setVisibility(View.GONE);
            mChairRoomChairVolume.setVisibility(View.INVISIBLE);
        }
        //魅力值显示
        boolean charm = item.isCharm();
        // The charm value shows only when the seat is occupied and the item's charm flag is set.
        if (status == 2 && charm) {
            mChairRoomChairCharm.setContent(String.valueOf(item.getCharmValue()));
            mChairRoomChairCharm.setVisibility(View.VISIBLE);
        } else {
            mChairRoomChairCharm.setVisibility(View.GONE);
        }
        //监听
        mChairRoomChair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClicked(item, position);
                }
            }
        });
    }

    private void showCountdown(boolean show) {
        mChairRoomChairCountdown.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    // 设置空麦位显示的文字
    private void setChairEmptyName(int index) {
        if (mChairRoomChairIndex != null) {
            mChairRoomChairIndex.setVisibility(View.GONE);
        }
        // Index 0 has its own string resource; any other index is formatted into chair_index, so
        // index 3 gives that string with 3 filled in.
        if (index == 0) {
            mChairRoomChairNick.setText(R.string.chair_index_0);
        } else {
            mChairRoomChairNick.setText(mContext.getString(R.string.chair_index, index));
        }
    }
}
