/*
 * Builds a gift-sending panel entirely in code. From top to bottom it holds a dismissing mask, a
 * receiver chooser, gift and backpack tabs over two GiftViewPagers stacked in one FrameLayout, and
 * a send and recharge bar. onCreate reads the newInstance arguments into mLightMode and, when an
 * account was given, into a single preset receiver; onCreateView then applies these to the views.
 * mBackpack records which tab is visible, and so which pager send reads and whether it checks
 * backpack stock or the coin balance. After a successful GiftRepository call, backpack counts are
 * updated, RechargeMsgHelper is notified, and in room mode a GiftSendingAttachment is sent to the
 * all-server chat or to the room alone, depending on its coin value.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.chat.attachment.GiftSendingAttachment;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.gift.GiftRepository;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.room.GiftChooseUserLayout;
import com.sysanex.xiaoshijie.view.room.GiftViewPager;
import com.sysanex.xiaoshijie.view.room.SendChooseCountLayout;
import com.sysanex.xiaoshijie.view.room.SendRechargeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼面板：选择收礼人、礼物/背包、数量，赠送后发送送礼消息
 */
public class SendGiftFrag extends BaseFragment {

    /**
     * Argument keys. The gender key is present only when a gender was given, which onCreate checks
     * with containsKey.
     */
    private static final String KEY_LIGHT_MODE = "light_mode";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_GENDER = "gender";

    /**
     * Called from onDismiss after the dialog has closed.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Light mode means a white panel and an accent-colored selected tab, and it sends no room id
     * with the gift.
     */
    private boolean mLightMode;
    /**
     * Non-null only when the arguments carry a non-empty account. It is handed to the chooser
     * through setSingleUser.
     */
    private QueueInfo mSingleUser;
    /**
     * True while the backpack tab is shown. Only switchTab changes it.
     */
    private boolean mBackpack;

    private GiftChooseUserLayout mGiftChooseUserLayout;
    private TextView mTabGift;
    private TextView mTabBackpack;
    private GiftViewPager mGiftPager;
    private GiftViewPager mBackpackPager;
    private SendRechargeLayout mSendRechargeLayout;

    private OnDismissListener mDismissListener;

    /**
     * 房间内给指定用户送礼
     */
    public static SendGiftFrag newInstance(String account, String nick, String avatar, int gender) {
        // Passes light mode false, so the room id is used. The int gender is boxed here, so gender
        // is always stored.
        return newInstance(false, account, nick, avatar, gender);
    }

    /**
     * @param lightMode 浅色面板(房间外使用，不带房间信息)
     */
    public static SendGiftFrag newInstance(boolean lightMode, String account, String nick, String avatar, Integer gender) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_LIGHT_MODE, lightMode);
        args.putString(KEY_ACCOUNT, account);
        args.putString(KEY_NICK, nick);
        args.putString(KEY_AVATAR, avatar);
        // A null gender leaves the key out, so onCreate restores null rather than getInt's default
        // of 0.
        if (gender != null) {
            args.putInt(KEY_GENDER, gender);
        }
        SendGiftFrag fragment = new SendGiftFrag();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mLightMode = args.getBoolean(KEY_LIGHT_MODE, false);
            String account = args.getString(KEY_ACCOUNT);
            if (!TextUtils.isEmpty(account)) {
                // containsKey tells an absent gender apart from a stored 0.
                Integer gender = args.containsKey(KEY_GENDER) ? args.getInt(KEY_GENDER) : null;
                // The argument user is wrapped in a QueueInfo, the type the chooser works with,
                // marked occupied with index -1.
                mSingleUser = new QueueInfo();
                mSingleUser.setIndex(-1);
                mSingleUser.setStatus(QueueInfo.STATUS_OCCUPIED);
                mSingleUser.setQueueMember(new QueueMember(account, args.getString(KEY_NICK), args.getString(KEY_AVATAR), gender));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        View mask = new View(context);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });
        root.addView(mask, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // White in light mode, otherwise a fixed dark color.
        panel.setBackgroundColor(mLightMode ? Color.WHITE : Color.parseColor("#F0181818"));
        int padding = DensityUtil.dp2px(context, 10);
        panel.setPadding(padding, padding, padding, padding);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGiftChooseUserLayout = new GiftChooseUserLayout(context);
        mGiftChooseUserLayout.setLightMode(mLightMode);
        // Without a single user, the chooser keeps its own list of receivers.
        if (mSingleUser != null) {
            mGiftChooseUserLayout.setSingleUser(mSingleUser);
        }
        panel.addView(mGiftChooseUserLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 48)));

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        mTabGift = buildTab(context, "礼物", false);
        mTabBackpack = buildTab(context, "背包", true);
        tabs.addView(mTabGift);
        tabs.addView(mTabBackpack);
        panel.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36)));

        FrameLayout pagers = new FrameLayout(context);
        mGiftPager = new GiftViewPager(context, mLightMode);
        mBackpackPager = new GiftViewPager(context, mLightMode);
        // Both pagers share one frame and only their visibility changes, so each keeps its own
        // chosen gift when the tab switches.
        mBackpackPager.setBackpack(true);
        pagers.addView(mGiftPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pagers.addView(mBackpackPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.addView(pagers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 230)));

        mSendRechargeLayout = new SendRechargeLayout(context);
        mSendRechargeLayout.setLightMode(mLightMode);
        // The bar only reports the chosen count; all checks happen in send.
        mSendRechargeLayout.setSendClickListener(new SendChooseCountLayout.SendListener() {
            @Override
            public void onSend(int count) {
                send(count);
            }
        });
        panel.addView(mSendRechargeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 48)));

        // Shows the gift tab first. This must run after the tabs, pagers and send bar exist,
        // because switchTab touches all of them.
        switchTab(false);
        return root;
    }

    private TextView buildTab(Context context, String text, final boolean backpack) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = DensityUtil.dp2px(context, 12);
        tab.setPadding(padding, 0, padding, 0);
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already shown does nothing.
                if (mBackpack != backpack) {
                    switchTab(backpack);
                }
            }
        });
        return tab;
    }

    private void switchTab(boolean backpack) {
        mBackpack = backpack;
        // The selected tab is accent-colored in light mode and white otherwise; the other tab is
        // gray.
        int checked = mLightMode ? getResources().getColor(R.color.colorAccent) : Color.WHITE;
        int normal = Color.parseColor("#999999");
        mTabGift.setTextColor(backpack ? normal : checked);
        mTabBackpack.setTextColor(backpack ? checked : normal);
        mGiftPager.setVisibility(backpack ? View.GONE : View.VISIBLE);
        mBackpackPager.setVisibility(backpack ? View.VISIBLE : View.GONE);
        mSendRechargeLayout.setBackpack(backpack);
    }

    /**
     * 数量选择中的“全部”：背包礼物的剩余数量，其余为 -1
     */
    public int getCrtGiftMaxCount() {
        // Returns the remaining count of the chosen backpack gift, for example 12 when 12 are
        // left. It returns -1 on the gift tab, when nothing is chosen, or when the count is null.
        if (mBackpack && mBackpackPager != null) {
            Gift gift = mBackpackPager.getChosenGift();
            if (gift != null && gift.getNum() != null) {
                return gift.getNum();
            }
        }
        return -1;
    }

    private void send(final int count) {
        // The tab is captured once, so the success callback handles the tab the gift was sent from
        // even if the user switches tabs before the reply.
        final boolean backpack = mBackpack;
        final Gift gift = (backpack ? mBackpackPager : mGiftPager).getChosenGift();
        if (gift == null) {
            AppToast.show("请选择礼物");
            return;
        }
        List<QueueInfo> chosen = mGiftChooseUserLayout.getChosenUser();
        final List<QueueMember> receivers = new ArrayList<>();
        final List<String> accounts = new ArrayList<>();
        if (chosen != null) {
            // Entries without a member or account are skipped. accounts grows in step with
            // receivers, so their indexes match.
            for (QueueInfo info : chosen) {
                QueueMember member = info.getQueueMember();
                if (member != null && !TextUtils.isEmpty(member.getAccount())) {
                    receivers.add(member);
                    accounts.add(member.getAccount());
                }
            }
        }
        if (receivers.isEmpty()) {
            AppToast.show("请选择赠送对象");
            return;
        }
        // A count of zero or less returns silently, and only after the gift and receiver checks
        // have passed.
        if (count <= 0) {
            return;
        }
        // total is the count per receiver times the number of receivers; 3 each to 4 receivers
        // gives 12. The repository calls still receive count.
        final int total = count * receivers.size();
        if (backpack) {
            // A null stock skips the check. Otherwise total must not exceed the stock, so a stock
            // of 10 rejects a total of 12.
            if (gift.getNum() != null && gift.getNum() < total) {
                AppToast.show("背包礼物数量不足");
                return;
            }
        } else {
            // A balance of -1 skips the check. Otherwise the balance must cover total times the
            // price; at 20 coins, a total of 12 needs 240.
            int remaining = mSendRechargeLayout.getRemainingCoin();
            if (remaining != -1 && remaining < total * gift.getCoin()) {
                AppToast.show("金币不足，请先充值");
                return;
            }
        }
        // A null room id in light mode also makes onSendSuccess stop before any chat message is
        // sent.
        final String roomId = mLightMode ? null : RoomInfoCache.getInstance().getRoomId();
        ListCallback<Void> callback = new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                onSendSuccess(backpack, gift, count, total, receivers, roomId);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                AppToast.show(errMsg);
            }
        };
        GiftRepository repository = GiftRepository.getInstance();
        // One account uses the single giving call and more than one uses the batch call; both pass
        // the per-receiver count.
        if (accounts.size() == 1) {
            if (backpack) {
                repository.givingBackpackGift(accounts.get(0), roomId, gift.getGift_id(), count, callback);
            } else {
                repository.givingGift(accounts.get(0), roomId, gift.getGift_id(), count, callback);
            }
        } else {
            if (backpack) {
                repository.batchGivingBackpackGift(accounts, roomId, gift.getGift_id(), count, callback);
            } else {
                repository.batchGivingGift(accounts, roomId, gift.getGift_id(), count, callback);
            }
        }
    }

    private void onSendSuccess(boolean backpack, Gift gift, int count, int total, List<QueueMember> receivers, String roomId) {
        AppToast.show("赠送成功");
        if (backpack) {
            // The pager is updated only while the fragment is attached; the RechargeMsgHelper
            // notice is sent either way.
            if (isAdded()) {
                mBackpackPager.notifyCountChanged(total);
            }
            // The backpack path passes the backpack type and the coin value of all gifts sent; the
            // coin path calls notifyRecharge with no arguments.
            RechargeMsgHelper.getInstance().notifyRecharge(RechargeMsgHelper.TYPE_BACKPACK, total * gift.getCoin());
        } else {
            RechargeMsgHelper.getInstance().notifyRecharge();
        }
        // In light mode, or when there is no room id, nothing is announced in chat.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        GiftSendingAttachment attachment = new GiftSendingAttachment();
        attachment.setOptime(System.currentTimeMillis());
        attachment.setSender(buildUserBean(UserInfoCache.getInstance().getUserInfo()));
        List<GiftSendingAttachment.UserBean> beans = new ArrayList<>();
        for (QueueMember member : receivers) {
            GiftSendingAttachment.UserBean bean = new GiftSendingAttachment.UserBean();
            bean.setAccount(member.getAccount());
            bean.setNick(member.getNick());
            bean.setAvatar(member.getAvatar());
            beans.add(bean);
        }
        attachment.setReceivers(beans);
        GiftSendingAttachment.GiftBean giftBean = new GiftSendingAttachment.GiftBean();
        giftBean.setGift_id(gift.getGift_id());
        giftBean.setGift_name(gift.getGift_name());
        giftBean.setPic_url(gift.getPic_url());
        giftBean.setAnimation_url(gift.getAnimation_url());
        // num is the count per receiver, not the total.
        giftBean.setNum(count);
        giftBean.setCoin(gift.getCoin());
        attachment.setGift(giftBean);
        GiftSendingAttachment.RoomBean roomBean = new GiftSendingAttachment.RoomBean();
        roomBean.setRoomid(roomId);
        RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
        if (roomInfo != null) {
            roomBean.setName(roomInfo.getRoom_name());
        }
        attachment.setRoom(roomBean);

        // 大额礼物发到全服聊天室(房间内的消息列表按礼物中的房间 id 显示)，其余只发到本房间
        if (count * gift.getCoin() >= ChatRoomSpecialEffectController.GIFT_LEVEL0) {
            MsgHelper.getInstance().sendAllServerGiftSendingMsg(attachment);
        } else {
            MsgHelper.getInstance().sendSingleGiftSendingMsg(attachment);
        }
    }

    /**
     * A null userInfo yields an empty bean rather than a null sender.
     */
    private GiftSendingAttachment.UserBean buildUserBean(UserInfo userInfo) {
        GiftSendingAttachment.UserBean bean = new GiftSendingAttachment.UserBean();
        if (userInfo != null) {
            bean.setAccount(userInfo.getAccid());
            bean.setNick(userInfo.getNick());
            bean.setAvatar(userInfo.getAvatar());
        }
        return bean;
    }

    /**
     * Forwards the dismissal to the listener after the base class has handled it.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
}
