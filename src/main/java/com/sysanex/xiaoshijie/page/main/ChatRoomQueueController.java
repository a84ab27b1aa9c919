/*
 * Keeps a local nine-seat mic queue for a chat room in step with the chat room service's key/value
 * queue, and sends seat changes to that service. onEnterRoom seeds default seats and subscribes to
 * remote and local messages. proMsg sorts each message batch into one of three outcomes: a full
 * queue refresh, a gift-driven charm increment for the user's own seat, or an invite or refusal
 * dialog. refreshQueue fetches the whole queue, rebuilds mDataList and the account-to-seat map,
 * reconciles the audio role and notifies listeners. Writers such as setChair and batchOffChair
 * send updates to the service instead of editing mDataList, and onExitRoom drops the subscriptions
 * and leaves any held seats.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomPartClearAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.QueueInfo;
import com.sysanex.xiaoshijie.chat.QueueMember;
import com.sysanex.xiaoshijie.chat.attachment.ChatRoomOpReqAttachment;
import com.sysanex.xiaoshijie.chat.attachment.ChatRoomOpRespAttachment;
import com.sysanex.xiaoshijie.chat.attachment.GiftSendingAttachment;
import com.sysanex.xiaoshijie.chat.helper.LocalMsgHelper;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * 麦位队列控制器
 */
public class ChatRoomQueueController {

    /**
     * Seats 0 to 8, where list position equals seat index; refreshQueue relies on this when it
     * calls set(getIndex(), ...). The list is empty between onExitRoom and the next onEnterRoom.
     */
    private List<QueueInfo> mDataList = new ArrayList<>();
    /**
     * Room every queue call targets; null after onExitRoom.
     */
    private String mRoomId;
    private QueueListener mListener;
    private SelfOnChairStateChangeListener mSelfOnChairStateChangeListener;
    /**
     * Charm accumulated locally for the user's own seat; proMsg adds gift values up to 999999, and
     * refreshQueue resets it to the server's value or 0.
     */
    private int mLocalSelfCharm;

    /**
     * Maps each account to every seat index it occupies (status 2), rebuilt on each refresh; it
     * keeps all seats of an account seated twice, so offChair can clear them all.
     */
    private Map<String, List<Integer>> mAccountIndexMap = new HashMap<>();

    /**
     * Handler code for the delayed second write of a seat move.
     */
    private static final int WHAT_UPDATE_AFTER_QUEUE = 1;

    /**
     * Receives the live mDataList after each applied refresh.
     */
    public interface QueueListener {
        void onQueueChanged(List<QueueInfo> data);
    }

    /**
     * Reports whether the current user holds a seat after a refresh, and whether that seat's
     * volume flag is 1.
     */
    public interface SelfOnChairStateChangeListener {
        void selfOnChairStateChanged(boolean onChair, boolean mute);
    }

    public void setQueueListener(QueueListener listener) {
        mListener = listener;
    }

    public void removeQueueListener(QueueListener listener) {
        // Clears only when the given listener matches the registered one, so removing a listener
        // that was since replaced keeps the newer one.
        if (Util.equalNonNull(listener, mListener)) {
            mListener = null;
        }
    }

    public void setSelfOnChairStateChangeListener(SelfOnChairStateChangeListener listener) {
        mSelfOnChairStateChangeListener = listener;
    }

    public void removeSelfOnChairStateChangeListener(SelfOnChairStateChangeListener listener) {
        if (Util.equalNonNull(mSelfOnChairStateChangeListener, listener)) {
            mSelfOnChairStateChangeListener = null;
        }
    }

    protected void onEnterRoom(String roomId) {
        // Expects an empty mDataList because buildDefaultData appends; onExitRoom clears it.
        // mRoomId is set before the message observers so any refresh they trigger has a room id.
        SelfQueueInfoMsgHelper.getInstance().registerObserver(new SelfQueueInfoMsgHelper.SelfInfoQueueChangeListener() {
            @Override
            public void onSelfInfoQueueChanged() {
                // When the user's own profile changes, the copy of the own seat gets the new
                // avatar, nick and headwear and is written back to the service.
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                if (userInfo != null) {
                    QueueInfo queueInfo = selfOnChair();
                    if (queueInfo != null) {
                        QueueMember member = queueInfo.getQueueMember();
                        if (member != null) {
                            member.setAvatar(userInfo.getAvatar());
                            member.setNick(userInfo.getNick());
                            member.setHeadwear(UserInfo.getHeadwearAnimationUrl(userInfo));
                            updateQueue(queueInfo);
                        }
                    }
                }
            }
        });
        buildDefaultData(mDataList);
        mRoomId = roomId;
        registerObserver(true);
    }

    protected void onExitRoom() {
        // Observers are removed first so no refresh runs during teardown; offChair still reads
        // mAccountIndexMap and mRoomId, so it must run before they are cleared.
        SelfQueueInfoMsgHelper.getInstance().registerObserver(null);
        registerObserver(false);
        stopCountdown(null);
        offChair();
        mRoomId = null;
        mDataList.clear();
        mAccountIndexMap.clear();
    }

    /**
     * 队列化默认数据，9个位置
     */
    private void buildDefaultData(List<QueueInfo> data) {
        // Nine seats, indexes 0 to 8, matching the range check in refreshQueue.
        for (int i = 0; i < 9; i++) {
            data.add(QueueInfo.buildDefault(i));
        }
    }

    /**
     * Returns the first seat the account holds, or -1 when it holds none; e.g. an account mapped
     * to [3, 5] returns 3.
     */
    public int getAccountIndex(String account) {
        List<Integer> indexes = mAccountIndexMap.get(account);
        if (indexes != null && indexes.size() > 0) {
            return indexes.get(0);
        }
        return -1;
    }

    /**
     * At most one timer runs, since starting a new countdown cancels the old one.
     */
    private CountDownTimer mCountDownTimer;

    public void startCountdown(final QueueInfo queueInfo, final int countdownSec) {
        // The countdown flag and start value are written to the seat first; the local timer starts
        // only once the service accepts that write. On failure nothing else happens and no timer
        // runs.
        queueInfo.setCountdown(true);
        queueInfo.setCountdownValue(countdownSec);
        updateQueue(queueInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mCountDownTimer = new CountDownTimer(countdownSec * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining seconds, truncated; e.g. 29400 ms left gives 29, which is
                        // broadcast for this seat each tick.
                        long sec = millisUntilFinished / 1000;
                        MsgHelper.getInstance().sendChatRoomCountdownUpdateMsg(queueInfo.getIndex(), (int) sec);
                    }

                    @Override
                    public void onFinish() {
                        // Looks up the user's own seat again rather than reusing the captured one,
                        // so the stop write carries current seat data; if the user no longer holds
                        // a seat, nothing is written.
                        QueueInfo queueInfo = selfOnChair();
                        if (queueInfo != null) {
                            stopCountdown(queueInfo);
                        }
                    }
                };
                mCountDownTimer.start();
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    public void stopCountdown(QueueInfo queueInfo) {
        // With null, only the local timer is cancelled and nothing is written; onExitRoom and
        // leaving a seat use this form.
        if (queueInfo == null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            return;
        }

        // Otherwise the seat's countdown flag is cleared and its value set to -1, and the timer is
        // cancelled only after the service accepts the write.
        queueInfo.setCountdown(false);
        queueInfo.setCountdownValue(-1);
        updateQueue(queueInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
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

    private void updateQueue(QueueInfo queueInfo, final RequestCallback<Void> callback) {
        // Writes one seat under its queue key, with the seat's string form as the value, and
        // forwards the outcome to callback when one is given; local data is not changed here.
        final String key = queueInfo.buildQueueKey();
        Timber.d("update queue: %s", key);
        NIMClient.getService(ChatRoomService.class).updateQueue(mRoomId, queueInfo.buildQueueKey(), queueInfo.toString()).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Timber.d("update queue suc: %s, %s", key, queueInfo.toString());
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                Timber.d("update queue fail: %d", code);
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                String desc = exception == null ? "null" : exception.getLocalizedMessage();
                Timber.d("update queue error: %s", desc);
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    public void updateQueue(QueueInfo queueInfo) {
        // Fire-and-forget form: outcomes are only logged.
        updateQueue(queueInfo, null);
    }

    /**
     * 更新两个key的value
     *
     * @param before 原有key索引的value
     * @param after  新对象的value
     */

    private void batchUpdateQueue(final QueueInfo before, final QueueInfo after) {
        // A two-step move: the vacated seat is written first, and only after it succeeds is the
        // target seat scheduled through updateAfterQueue; if the first write fails, the target is
        // never written.
        Timber.d("move: %d, %d", before.getIndex(), after.getIndex());
        NIMClient.getService(ChatRoomService.class).updateQueue(mRoomId, before.buildQueueKey(), before.toString()).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Timber.d("update before queue suc");
                updateAfterQueue(after);
            }

            @Override
            public void onFailed(int code) {
                Timber.d("update before queue fail: %d", code);
            }

            @Override
            public void onException(Throwable exception) {
                String desc = exception == null ? "null" : exception.getLocalizedMessage();
                Timber.d("update before queue error: %s", desc);
            }
        });
    }

    public void refreshQueue() {
        // Fetches every key/value pair of the room's queue and rebuilds mDataList, the index map,
        // the local charm and the self-seat state from it.
        Timber.d("refresh queue");
        NIMClient.getService(ChatRoomService.class).fetchQueue(mRoomId).setCallback(new RequestCallback<List<Entry<String, String>>>() {
            @Override
            public void onSuccess(List<Entry<String, String>> param) {
                // 队列为空，就不更新了
                if (mDataList.size() == 0) {
                    // mDataList is empty only after onExitRoom, so a reply that arrives after
                    // leaving changes nothing.
                    return;
                }
                StringBuilder builder = new StringBuilder();
                for (Entry<String, String> entry : param) {
                    builder.append("\n" + entry.key + ":" + entry.value);
                }
                Timber.d(builder.toString());
                // An empty reply leaves local seats, listeners and the audio role unchanged.
                if (param != null && param.size() > 0) {
                    // Builds into a fresh default list, so any seat missing from the reply becomes
                    // a default seat.
                    List<QueueInfo> newDataList = new ArrayList<>();
                    buildDefaultData(newDataList);
                    QueueInfo selfQueueInfo = null;
                    List<String> usedAccountList = new ArrayList<>();
                    for (Entry<String, String> entry : param) {
                        String value = entry.value;
                        if (!TextUtils.isEmpty(value)) {
                            QueueInfo queueInfo = new QueueInfo(value);
                            int index = queueInfo.getIndex();
                            // Indexes outside 0 to 8 have no slot in the nine-seat list and are
                            // skipped.
                            if (index < 0 || index > 8) {
                                continue;
                            }
                            // Status 2 is what setChair writes for a seated member; only such
                            // seats are checked for repeated accounts and for being the user's
                            // own.
                            if (queueInfo.getStatus() == 2) {
                                QueueMember queueMember = queueInfo.getQueueMember();
                                if (queueMember != null && queueMember.getAccount() != null) {
                                    // 同一账号重复上麦时，后出现的位置按空位处理
                                    if (usedAccountList.contains(queueMember.getAccount())) {
                                        // Which copy wins depends on reply order: if account A
                                        // appears at seat 2 and then at seat 5, seat 5 is shown as
                                        // a default seat.
                                        newDataList.set(index, QueueInfo.buildDefault(index));
                                        continue;
                                    }
                                    // selfQueueInfo ends up as the first seat found for the
                                    // current user.
                                    if (Util.equalNonNull(UserInfoCache.getInstance().getAccount(), queueMember.getAccount())) {
                                        selfQueueInfo = queueInfo;
                                    }
                                    usedAccountList.add(queueMember.getAccount());
                                }
                            }
                            newDataList.set(index, queueInfo);
                        }
                    }
                    // The locally accumulated charm restarts from 0 unless the user's own seat has
                    // charm on with a value of at least 1; then it takes that value, so later gift
                    // increments start from the server's view.
                    if (selfQueueInfo == null || !selfQueueInfo.isCharm() || selfQueueInfo.getCharmValue() < 1) {
                        clearLocalCharm();
                    } else {
                        mLocalSelfCharm = selfQueueInfo.getCharmValue();
                    }
                    // Copies into the existing list instead of replacing it, so the list object
                    // already passed to QueueListener stays current.
                    for (QueueInfo queueInfo : newDataList) {
                        mDataList.set(queueInfo.getIndex(), queueInfo);
                    }
                    // keySet is a live view that clear() would empty, so the old accounts are
                    // copied first for the comparison after the rebuild.
                    Set<String> oldAccountSet = mAccountIndexMap.keySet();
                    Set<String> oldAccountSetTemp = new HashSet<>(oldAccountSet.size());
                    oldAccountSetTemp.addAll(oldAccountSet);
                    mAccountIndexMap.clear();
                    // Rebuilt from the raw reply without the repeat filter above; an account on
                    // seats 2 and 5 maps to [2, 5], which lets offChair clear both.
                    for (Entry<String, String> entry : param) {
                        QueueInfo queueInfo = new QueueInfo(entry.value);
                        if (queueInfo.getStatus() == 2) {
                            QueueMember queueMember = queueInfo.getQueueMember();
                            if (queueMember != null) {
                                String account = queueMember.getAccount();
                                if (!TextUtils.isEmpty(account)) {
                                    List<Integer> indexList = mAccountIndexMap.get(account);
                                    if (indexList == null) {
                                        indexList = new ArrayList<>();
                                        mAccountIndexMap.put(account, indexList);
                                    }
                                    indexList.add(queueInfo.getIndex());
                                }
                            }
                        }
                    }
                    Set<String> newAccountSet = mAccountIndexMap.keySet();
                    // Any newly seated account triggers correctState on the voice controller;
                    // accounts that only leave do not.
                    if (hasNewMemberOnChair(oldAccountSetTemp, newAccountSet)) {
                        ChatRoomMinimizeManager.getInstance().getChatRoomVoiceController().correctState();
                    }
                    boolean selfOnChair = selfQueueInfo != null;
                    // Mute means the seat's volume flag is 1, the value beMuteChair writes to
                    // mute.
                    boolean selfMute = selfOnChair && selfQueueInfo.getVolume() == 1;
                    onSelfOnChairStateChanged(selfOnChair, selfMute);
                    callQueueChanged();
                }
            }

            @Override
            public void onFailed(int code) {
                Timber.d("fetch queue fail: %d", code);
            }

            @Override
            public void onException(Throwable exception) {
                String desc = exception == null ? "null" : exception.getLocalizedMessage();
                Timber.d("fetch queue error: %s", desc);
            }
        });
    }

    /**
     * Returns true at the first new account missing from the old set; e.g. old {A, B} and new {B,
     * C} gives true, while old {A, B} and new {A} gives false.
     */
    private boolean hasNewMemberOnChair(Set<String> oldAccountSetTemp, Set<String> newAccountSet) {
        for (String onChair : newAccountSet) {
            if (!oldAccountSetTemp.contains(onChair)) {
                return true;
            }
        }
        return false;
    }

    private void registerObserver(boolean register) {
        // Subscribes or unsubscribes both message sources with the same flag; both feed proMsg.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mReceiveMsgObserver, register);
        LocalMsgHelper.getInstance().registerObserver(mLocalMsgObserver, register);
    }

    private void proMsg(List<ChatRoomMessage> messages) {
        // Scans the whole batch, then makes at most one call: a charm write for the own seat takes
        // precedence over a refresh, so a batch holding both a gift and a queue change skips the
        // refresh in that pass.
        boolean refresh = false;
        QueueInfo selfQueueInfo = null;
        boolean updateSelfQueueInfo = false;
        for (ChatRoomMessage msg : messages) {
            MsgTypeEnum type = msg.getMsgType();
            if (type == MsgTypeEnum.notification) {
                // Notifications that NimUtil.selfChatRoom rejects are skipped.
                if (!NimUtil.selfChatRoom(msg)) {
                    continue;
                }
                NotificationAttachment attachment = (NotificationAttachment) msg.getAttachment();
                NotificationType notificationType = attachment.getType();
                // Any single or batch queue change, including members cleared by the service,
                // requests a full refresh.
                if (notificationType == NotificationType.ChatRoomQueueChange
                        || notificationType == NotificationType.ChatRoomQueueBatchChange) {
                    if (attachment instanceof ChatRoomPartClearAttachment) {
                        Timber.d("member leave by sdk");
                    }
                    refresh = true;
                } else if (notificationType == NotificationType.ChatRoomMemberIn) {
                    ChatRoomNotificationAttachment memberAttachment = (ChatRoomNotificationAttachment) attachment;
                    String operator = memberAttachment.getOperator();
                    String operatorNick = memberAttachment.getOperatorNick();
                    Timber.d("%s in", operatorNick);
                    // Only the current user's own entry requests a refresh, which loads the seats
                    // on arrival.
                    if (Util.equalNonNull(operator, UserInfoCache.getInstance().getAccount())) {
                        refresh = true;
                    }
                }
            } else if (type == MsgTypeEnum.custom) {
                MsgAttachment attachment = msg.getAttachment();
                if (attachment instanceof GiftSendingAttachment) {
                    // 队列化自己队列信息更新，只做增量，没有定时刷新队列机制
                    GiftSendingAttachment giftSendingAttachment = (GiftSendingAttachment) attachment;
                    List<GiftSendingAttachment.UserBean> receivers = giftSendingAttachment.getReceivers();
                    // A bean carrying only the current account is passed to indexOf, so the match
                    // depends on UserBean's equality.
                    GiftSendingAttachment.UserBean bean = new GiftSendingAttachment.UserBean();
                    bean.setAccount(UserInfoCache.getInstance().getAccount());
                    if (receivers != null && receivers.size() > 0) {
                        int index = receivers.indexOf(bean);
                        if (index != -1) {
                            GiftSendingAttachment.UserBean userBean = receivers.get(index);
                            if (userBean != null) {
                                GiftSendingAttachment.GiftBean gift = giftSendingAttachment.getGift();
                                if (gift != null) {
                                    // The own seat is looked up once per batch and reused, so
                                    // several gifts in one batch add up on the same copy.
                                    if (selfQueueInfo == null) {
                                        selfQueueInfo = selfOnChair();
                                    }
                                    if (selfQueueInfo != null) {
                                        // Gift worth is coin times count; e.g. 10 coins times 3
                                        // gives 30. It counts only when positive and when the seat
                                        // has charm turned on.
                                        int value = gift.getCoin() * gift.getNum();
                                        if (value > 0 && selfQueueInfo.isCharm()) {
                                            // At 999990, a gift worth 30 gives 1000020, which is
                                            // clamped to 999999; once the value is at 999999,
                                            // further gifts change nothing and request no write.
                                            if (mLocalSelfCharm != 999999) {
                                                mLocalSelfCharm += value;
                                                if (mLocalSelfCharm > 999999) {
                                                    mLocalSelfCharm = 999999;
                                                }
                                                selfQueueInfo.setCharmValue(mLocalSelfCharm);
                                                updateSelfQueueInfo = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (attachment instanceof ChatRoomOpReqAttachment) {
                    if (!NimUtil.selfChatRoom(msg)) {
                        continue;
                    }
                    ChatRoomOpReqAttachment opReqAttachment = (ChatRoomOpReqAttachment) attachment;
                    String toAccount = opReqAttachment.getToAccount();
                    // The invite must name the current user and come from the room cached in
                    // RoomInfoCache.
                    if (Util.equalNonNull(toAccount, UserInfoCache.getInstance().getAccount())
                            && Util.equalNonNull(msg.getSessionId(), RoomInfoCache.getInstance().getRoomId())) {
                        String micOrderStr = opReqAttachment.getMicOrder();
                        String from = msg.getFromAccount();
                        // micIndex stays -1 when the order is missing or not a number, and
                        // hugOnChair then takes the first free seat; e.g. " 4 " is trimmed and
                        // parses to 4.
                        int micIndex = -1;
                        if (!TextUtils.isEmpty(micOrderStr)) {
                            try {
                                micIndex = Integer.parseInt(micOrderStr.trim());
                            } catch (NumberFormatException e) {
                                Timber.d("invalid mic order: %s", micOrderStr);
                                micIndex = -1;
                            }
                        }
                        // Invites that arrive while the app is in the background are dropped, not
                        // kept for later.
                        if (!ContextManager.getInstance().inBackground()) {
                            showInviteSetChairDialog(from, micIndex);
                        }
                    }
                } else if (attachment instanceof ChatRoomOpRespAttachment) {
                    if (!NimUtil.selfChatRoom(msg)) {
                        continue;
                    }
                    ChatRoomOpRespAttachment opRespAttachment = (ChatRoomOpRespAttachment) attachment;
                    String reqAccount = opRespAttachment.getReqAccount();
                    if (Util.equalNonNull(reqAccount, UserInfoCache.getInstance().getAccount())) {
                        int type1 = opRespAttachment.getType();
                        // Only response type 2 is handled here; any other type is ignored.
                        if (type1 == 2) {
                            if (!ContextManager.getInstance().inBackground()) {
                                showRefuseSetChairDialog();
                            }
                        }
                    }
                }
            }
        }
        // The charm write uses the copy updated across the batch.
        if (updateSelfQueueInfo) {
            updateQueue(selfQueueInfo);
        } else if (refresh) {
            refreshQueue();
        }
    }

    private void showRefuseSetChairDialog() {
        // Show and dismiss use the same tag, so the single button closes this dialog.
        BaseDialog dialog = BaseDialog.newInstance(ContextManager.getInstance().getString(R.string.chatroom_invite_refuse), ContextManager.getInstance().getString(R.string.i_see));
        dialog.setOnSingleBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(ContextManager.getInstance().getFragmentManager(), "invite_chair_refuse");
            }
        });
        DialogUtil.showDialog(dialog, ContextManager.getInstance().getFragmentManager(), "invite_chair_refuse");
    }

    private void showInviteSetChairDialog(final String from, final int micIndex) {
        // The left button sends a refusal. The right button sends agreement and then seats the
        // user through hugOnChair. Without a cached profile, agreement is still sent but no seat
        // is taken.
        BaseDialog dialog = BaseDialog.newInstance(ContextManager.getInstance().getString(R.string.chatroom_invite_chair_req), ContextManager.getInstance().getString(R.string.refuse), ContextManager.getInstance().getString(R.string.agree));
        dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgHelper.getInstance().sendRefuseInviteChairMsg(from);
                DialogUtil.dismissDialog(ContextManager.getInstance().getFragmentManager(), "invite_chair");
            }
        });
        dialog.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgHelper.getInstance().sendAgreeInviteChairMsg(from);
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                if (userInfo != null) {
                    QueueMember member = new QueueMember(userInfo.getAccid(), userInfo.getNick(), userInfo.getAvatar(), userInfo.getGender());
                    member.setHeadwear(UserInfo.getHeadwearAnimationUrl(userInfo));
                    hugOnChair(micIndex, member);
                }
                DialogUtil.dismissDialog(ContextManager.getInstance().getFragmentManager(), "invite_chair");
            }
        });
        DialogUtil.showDialog(dialog, ContextManager.getInstance().getFragmentManager(), "invite_chair");
    }

    private void onSelfOnChairStateChanged(boolean selfOnChair, boolean mute) {
        // Listeners hear every refresh result. A role parameter of 1 means audience, as setRole
        // writes, so any other value counts as anchor.
        callSelfOnChairStateChanged(selfOnChair, mute);
        boolean anchorRole = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE) != 1;
        // The role changes only when it disagrees with seating. Either switch stops music, and
        // leaving a seat also cancels the local countdown timer.
        if (anchorRole != selfOnChair) {
            setRole(!selfOnChair);
            if (!selfOnChair) {
                stopCountdown(null);
            }
            ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().stopMusic();
        }
    }

    public void setRole(boolean audience) {
        Timber.d("role: %s", audience);
        AVChatParameters param = new AVChatParameters();
        // Audience maps to 1 and anything else to 0 for the multi-mode user role.
        param.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, audience ? 1 : 0);
        AVChatManager.getInstance().setParameters(param);
    }

    public void setCharmStatus(boolean open) {
        // Writes every seat again in one batch, with charm on at value 0 or off at value -1, so
        // toggling resets all charm values. Each seat is rebuilt from its string form, so
        // mDataList is not modified.
        List<Entry<String, String>> queueBatch = new ArrayList<>();
        for (QueueInfo queueInfo : mDataList) {
            QueueInfo newQueueInfo = new QueueInfo(queueInfo.toString());
            newQueueInfo.setCharm(open);
            newQueueInfo.setCharmValue(open ? 0 : -1);
            queueBatch.add(new Entry(newQueueInfo.buildQueueKey(), newQueueInfo.toString()));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("", new Object());
        NIMClient.getService(ChatRoomService.class).batchUpdateQueue(mRoomId, queueBatch, true, params);
    }

    public void setChair(int index, QueueMember member) {
        // Builds a fresh occupied seat with status 2 and volume 0. Charm starts at 0 when the
        // room's open_charm is 1. A null member means the current user's profile; if that is also
        // missing, the seat is written without a member. Occupancy is checked in hugOnChair, not
        // here.
        Timber.d("move: setchair: %d", index);
        QueueInfo queueInfo = new QueueInfo();
        queueInfo.setIndex(index);
        queueInfo.setStatus(2);
        queueInfo.setVolume(0);
        RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
        if (roomInfo != null) {
            Integer openCharm = roomInfo.getOpen_charm();
            if (openCharm != null && openCharm == 1) {
                queueInfo.setCharm(true);
                queueInfo.setCharmValue(0);
            }
        }
        if (member == null) {
            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            if (userInfo != null) {
                member = new QueueMember(userInfo.getAccid(), userInfo.getNick(), userInfo.getAvatar(), userInfo.getGender());
                member.setHeadwear(UserInfo.getHeadwearAnimationUrl(userInfo));
                queueInfo.setQueueMember(member);
            }
        } else {
            queueInfo.setQueueMember(member);
        }
        updateQueue(queueInfo);
    }

    public void setChair(int index) {
        setChair(index, null);
    }

    public void beMuteChair(String account, boolean mute) {
        // Volume 1 mutes and 0 unmutes; nothing is written when the account holds no seat. account
        // must be non-null, because otherOnChair calls equals on it.
        QueueInfo queueInfo = otherOnChair(account);
        if (queueInfo != null) {
            queueInfo.setVolume(mute ? 1 : 0);
            updateQueue(queueInfo);
        }
    }

    public void demuteChair() {
        // Clears the volume flag on the user's own seat; nothing happens when the user holds no
        // seat.
        QueueInfo queueInfo = selfOnChair();
        if (queueInfo != null) {
            queueInfo.setVolume(0);
            updateQueue(queueInfo);
        }
    }

    public void hugOnChair(int index, QueueMember member) {
        // -1 picks the first seat with status 0; e.g. with seats 0 and 1 taken and seat 2 free,
        // index becomes 2. A toast is shown when no seat is free.
        if (index == -1) {
            int i = 0;
            for (QueueInfo queueInfo : mDataList) {
                if (queueInfo.getStatus() == 0) {
                    index = i;
                    break;
                }
                i++;
            }
            if (index == -1) {
                AppToast.show("没有空余麦位");
                return;
            }
        }
        // An out-of-range index does nothing; a chosen seat whose status is not 0 shows a toast
        // instead of being written.
        if (index > -1 && mDataList.size() > index) {
            QueueInfo queueInfo = mDataList.get(index);
            int status = queueInfo.getStatus();
            if (status != 0) {
                AppToast.show("所选位置已被占据");
                return;
            }
            setChair(index, member);
        }
    }

    public void hugOffChair(List<Integer> indexes) {
        // Each listed index is reset to a default seat in a single batch write.
        Timber.d("hug off chair: %d", indexes.size());
        batchOffChair(indexes);
    }

    public void offChair() {
        // Clears every seat mapped to the current account in one batch, including repeats kept by
        // refreshQueue; with none mapped, nothing is sent.
        List<Integer> indexes = getAllSelfIndex();
        Timber.d("off chair: %d", indexes == null ? 0 : indexes.size());
        if (indexes != null && indexes.size() > 0) {
            batchOffChair(indexes);
        }
    }

    private void clearLocalCharm() {
        mLocalSelfCharm = 0;
    }

    private void batchOffChair(List<Integer> indexes) {
        // Each index becomes a default seat written under its own key.
        List<Entry<String, String>> queueBatch = new ArrayList<>();
        for (Integer index : indexes) {
            QueueInfo offQueueInfo = QueueInfo.buildDefault(index);
            queueBatch.add(new Entry(offQueueInfo.buildQueueKey(), offQueueInfo.toString()));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("", new Object());
        NIMClient.getService(ChatRoomService.class).batchUpdateQueue(mRoomId, queueBatch, true, params);
    }

    public void move2Chair(QueueInfo queueInfo, int toIndex) {
        // The source seat is reset to a default seat, and the passed object, changed in place, is
        // re-indexed to the target with charm reset to 0 and any countdown cleared.
        QueueInfo offQueueInfo = QueueInfo.buildDefault(queueInfo.getIndex());
        queueInfo.setIndex(toIndex);
        if (queueInfo.isCharm()) {
            queueInfo.setCharmValue(0);
        }
        if (queueInfo.isCountdown()) {
            queueInfo.setCountdown(false);
            queueInfo.setCountdownValue(-1);
        }
        batchUpdateQueue(offQueueInfo, queueInfo);
    }

    public void closeChair(QueueInfo queueInfo) {
        // Status 1 is written for a closed seat; the passed object is changed in place.
        queueInfo.setStatus(1);
        updateQueue(queueInfo);
    }

    public void openChair(int index) {
        // Reopening writes a default seat, which also drops any member stored on it.
        QueueInfo queueInfo = QueueInfo.buildDefault(index);
        updateQueue(queueInfo);
    }

    /**
     * Returns the map's own list, or null when there is no current account or it holds no seat.
     */
    public List<Integer> getAllSelfIndex() {
        if (mAccountIndexMap != null) {
            String account = UserInfoCache.getInstance().getAccount();
            if (account != null) {
                return mAccountIndexMap.get(account);
            }
        }
        return null;
    }

    public List<Integer> getAllOtherIndex(String otherAccount) {
        if (mAccountIndexMap != null && otherAccount != null) {
            return mAccountIndexMap.get(otherAccount);
        }
        return null;
    }

    /**
     * Returns a new object built from the seat's string form, so changes to the result leave
     * mDataList alone until a write and a refresh.
     */
    public QueueInfo selfOnChair() {
        for (QueueInfo queueInfo : mDataList) {
            QueueMember queueMember = queueInfo.getQueueMember();
            if (queueMember != null && chairSelf(queueMember.getAccount())) {
                if (queueInfo.getStatus() == 2) {
                    return new QueueInfo(queueInfo.toString());
                }
            }
        }
        return null;
    }

    public QueueInfo otherOnChair(String account) {
        // Same lookup for another account; account must not be null.
        for (QueueInfo queueInfo : mDataList) {
            QueueMember queueMember = queueInfo.getQueueMember();
            if (queueMember != null && account.equals(queueMember.getAccount())) {
                if (queueInfo.getStatus() == 2) {
                    return new QueueInfo(queueInfo.toString());
                }
            }
        }
        return null;
    }

    private boolean chairSelf(String account) {
        return Util.equalNonNull(account, UserInfoCache.getInstance().getAccount());
    }

    private void callQueueChanged() {
        if (mListener != null) {
            mListener.onQueueChanged(mDataList);
        }
    }

    private void callSelfOnChairStateChanged(boolean onChair, boolean mute) {
        if (mSelfOnChairStateChangeListener != null) {
            mSelfOnChairStateChangeListener.selfOnChairStateChanged(onChair, mute);
        }
    }

    /**
     * Created without a looper argument, it binds to the looper of the thread that builds the
     * controller, and it runs the delayed target write of a move.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_UPDATE_AFTER_QUEUE) {
                QueueInfo queueInfo = (QueueInfo) msg.obj;
                updateQueue(queueInfo);
            } else {
                super.handleMessage(msg);
            }
        }
    };

    private Observer<List<ChatRoomMessage>> mReceiveMsgObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Null or empty batches never reach proMsg.
            if (messages != null && messages.size() > 0) {
                proMsg(messages);
            }
        }
    };

    private LocalMsgHelper.LocalMessageObserver mLocalMsgObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            // Local chat room messages go through proMsg as one-element batches; other message
            // kinds are ignored.
            if (message instanceof ChatRoomMessage) {
                proMsg(Arrays.asList((ChatRoomMessage) message));
            }
        }
    };

    private void updateAfterQueue(QueueInfo queueInfo) {
        // A pending target write is removed first, so two quick moves write only the later target;
        // the 100 ms delay separates the target write from the vacated seat's write.
        mHandler.removeMessages(WHAT_UPDATE_AFTER_QUEUE);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_UPDATE_AFTER_QUEUE, queueInfo), 100);
    }
}
