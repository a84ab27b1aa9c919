/*
 * Static helpers that classify instant-messaging messages and error codes and turn SDK enums into
 * lower-case snake-case strings. The one-argument session checks read the current room id or own
 * account from the app's singleton caches. They then run the same comparison as the two-argument
 * forms, so those caches must be filled first. The remaining methods need no other state: an
 * in-place sort of chat-room history by time, and fixed lookups from a login status, notification
 * type or numeric code.
 */
package com.sysanex.xiaoshijie.chat.util;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.util.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Nim相关的逻辑判断
 */

public class NimUtil {
    /**
     * 是否是本人的聊天室消息
     */
    public static boolean selfChatRoom(IMMessage message) {
        // Reads the room id from RoomInfoCache at call time and lets the two-argument overload do
        // the match, so a message counts only when the cache holds the same id.
        return selfChatRoom(message, RoomInfoCache.getInstance().getRoomId());
    }

    /**
     * 是否是指定聊天室的消息
     */
    public static boolean selfChatRoom(IMMessage message, String roomId) {
        // Only chat-room sessions can match; P2P and every other session type return false without
        // comparing ids. The id comparison goes through Util.equalNonNull, which decides how null
        // ids are handled.
        if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
            return Util.equalNonNull(message.getSessionId(), roomId);
        }
        return false;
    }

    /**
     * 是否是本人的单聊消息
     */
    public static boolean selfSingle(IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            // Compares the session id with the logged-in account from UserInfoCache instead of a
            // caller-supplied account; otherwise it matches the overload below.
            return Util.equalNonNull(UserInfoCache.getInstance().getAccount(), message.getSessionId());
        }
        return false;
    }

    /**
     * 是否是与指定账号的单聊消息
     */
    public static boolean selfSingle(IMMessage message, String account) {
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            return Util.equalNonNull(account, message.getSessionId());
        }
        return false;
    }

    /**
     * 按时间从新到旧排序
     */
    public static void sortHistoryMsg(List<ChatRoomMessage> list) {
        // Sorts the list in place, newest first, because the arguments are swapped in
        // Long.compare: for times 100 and 200, compare(msg100, msg200) returns 1, so the message
        // with time 200 ends up first.
        Collections.sort(list, new Comparator<ChatRoomMessage>() {
            @Override
            public int compare(ChatRoomMessage o1, ChatRoomMessage o2) {
                // If either element is null the pair is reported as equal, so nulls get no defined
                // place in the order.
                if (o1 != null && o2 != null) {
                    return Long.compare(o2.getTime(), o1.getTime());
                }
                return 0;
            }
        });
    }

    /**
     * 登录状态映射
     */
    public static String mapStatusCode(StatusCode statusCode) {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // status; any constant not listed falls through to return null.
        switch (statusCode) {
            case INVALID:
                return "invalid";
            case UNLOGIN:
                return "unlogin";
            case NET_BROKEN:
                return "net_broken";
            case CONNECTING:
                return "connecting";
            case LOGINING:
                return "logining";
            case SYNCING:
                return "syncing";
            case LOGINED:
                return "logined";
            case KICKOUT:
                return "kickout";
            case KICK_BY_OTHER_CLIENT:
                return "kick_by_other_client";
            case FORBIDDEN:
                return "forbidden";
            case VER_ERROR:
                return "ver_error";
            case PWD_ERROR:
                return "pwd_error";
            default:
                break;
        }
        return null;
    }

    public static String mapNotificationType(NotificationType type) {
        // Same pattern as mapStatusCode: each listed constant maps to a fixed string, unlisted
        // constants give null and a null type throws NullPointerException. Callers that compare
        // against these strings must match their exact spelling.
        switch (type) {
            case undefined:
                return "undefined";
            case InviteMember:
                return "invite_member";
            case KickMember:
                return "kick_member";
            case LeaveTeam:
                return "leave_team";
            case UpdateTeam:
                return "update_team";
            case DismissTeam:
                return "dismiss_team";
            case PassTeamApply:
                return "pass_team_apply";
            case TransferOwner:
                return "transfer_owner";
            case AddTeamManager:
                return "add_team_manager";
            case RemoveTeamManager:
                return "remote_team_manager";
            case AcceptInvite:
                return "accept_invite";
            case MuteTeamMember:
                return "mute_team_member";
            case ChatRoomMemberIn:
                return "chat_room_member_in";
            case ChatRoomMemberExit:
                return "chat_room_member_exit";
            case ChatRoomMemberBlackAdd:
                return "chat_room_member_black_add";
            case ChatRoomMemberBlackRemove:
                return "chat_room_member_black_remove";
            case ChatRoomMemberMuteAdd:
                return "chat_room_member_mute_add";
            case ChatRoomMemberMuteRemove:
                return "chat_room_member_mute_remove";
            case ChatRoomManagerAdd:
                return "chat_room_mananger_add";
            case ChatRoomManagerRemove:
                return "chat_room_mananger_remove";
            case ChatRoomCommonAdd:
                return "chat_room_common_add";
            case ChatRoomCommonRemove:
                return "chat_room_common_remove";
            case ChatRoomClose:
                return "chat_room_close";
            case ChatRoomInfoUpdated:
                return "chat_room_info_updated";
            case ChatRoomMemberKicked:
                return "chat_room_member_kicked";
            case ChatRoomMemberTempMuteAdd:
                return "chat_room_member_temp_mute_add";
            case ChatRoomMemberTempMuteRemove:
                return "chat_room_member_temp_mute_remove";
            case ChatRoomMyRoomRoleUpdated:
                return "chat_room_my_room_role_update";
            case ChatRoomQueueChange:
                return "chat_room_queue_change";
            case ChatRoomRoomMuted:
                return "chat_room_room_muted";
            case ChatRoomRoomDeMuted:
                return "chat_room_room_be_muted";
            case ChatRoomQueueBatchChange:
                return "chat_room_queue_batch_change";
            case SUPER_TEAM_INVITE:
                return "super_team_invite";
            case SUPER_TEAM_KICK:
                return "super_team_kick";
            case SUPER_TEAM_LEAVE:
                return "super_team_leave";
            case SUPER_TEAM_UPDATE_T_INFO:
                return "super_team_update_t_info";
            case SUPER_TEAM_DISMISS:
                return "super_team_dismiss";
            case SUPER_TEAM_CHANGE_OWNER:
                return "super_team_change_owner";
            case SUPER_TEAM_ADD_MANAGER:
                return "super_team_add_manager";
            case SUPER_TEAM_REMOVE_MANAGER:
                return "super_team_remove_manager";
            case SUPER_TEAM_MUTE_TLIST:
                return "super_team_mute_tlist";
            default:
                return null;
        }
    }

    /**
     * 是否是需要离开聊天室的错误码
     */
    public static boolean error4LeaveChatRoom(int errorCode) {
        // Exactly six codes mean the user should leave the chat room. 13003 is also the code
        // inChatRoomBlack checks, so a blacklist error satisfies both methods.
        return errorCode == 13001 || errorCode == 13002
                || errorCode == 13003 || errorCode == 403
                || errorCode == 404 || errorCode == 414;
    }

    /**
     * 请求超时
     */
    public static boolean error4Timeout(int errorCode) {
        // Only 408 counts; every other code, including other 4xx values, returns false.
        return errorCode == 408;
    }

    /**
     * 已在聊天室黑名单中
     */
    public static boolean inChatRoomBlack(int errorCode) {
        return errorCode == 13003;
    }
}
