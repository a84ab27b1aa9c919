/*
 * Drives the room detail screen through the seat jobs of a voice room, with a second account
 * acting through an ImPeer as the room's owner or guest. Each test creates fresh accounts and a
 * room, enters it, taps seats and dialogs, then waits with Ui.waitFor until the seat list read
 * back from the server and the seat board on screen agree. Audio state is read straight from the
 * shared AVChatManager instance. The after-hook leaves the held room so that one test's session
 * does not carry into the next.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class SeatJobsTest {

    /**
     * Runs after every test, even one that fails midway, so the room held by
     * ChatRoomMinimizeManager never outlives its test.
     */
    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    /**
     * Reads the multi-mode user role from the shared AVChatManager; the tests expect 0 while the
     * account sits on a seat and 1 once it has left.
     */
    private static int role() {
        return AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE);
    }

    @Test
    public void takeMoveAndLeaveOwnSeatWithTheVoice() {
        String[] owner = Accounts.create("房主丁");
        String roomId = Room.create(owner, "丁的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        String[] me = Accounts.create("麦上戊");
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        View voice = room.findViewById(R.id.chat_room_menu_voice);
        View music = room.findViewById(R.id.chat_room_bottom_play_music);
        // The voice button stays hidden until the account holds a seat.
        assertEquals(View.GONE, voice.getVisibility());

        // Tapping empty seat 3 asks to take it. The wait checks both the owner's copy of the seat
        // list on the server and the label on this screen, so both sides have applied the change.
        Room.chair(room, 3);
        Room.tap(room, "确定");
        Ui.waitFor("seat 3", () -> me[1].equals(Room.seats(ownerIm, roomId).get(3)) && Room.seatShows(room, 3, "麦上戊"));
        assertEquals(View.VISIBLE, music.getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_room_menu_emoji_host).getVisibility());
        assertEquals(0, role());
        // The mic and speaker buttons toggle, so each check records the state before the click and
        // asserts only that it flipped, whatever the starting value.
        boolean muted = AVChatManager.getInstance().isMicrophoneMute();
        voice.performClick();
        assertNotEquals(muted, AVChatManager.getInstance().isMicrophoneMute());
        boolean deaf = AVChatManager.getInstance().isAllRemoteAudioMuted();
        room.findViewById(R.id.chat_room_menu_speaker).performClick();
        assertNotEquals(deaf, AVChatManager.getInstance().isAllRemoteAudioMuted());

        // Tapping another empty seat while seated asks to move rather than to take. Afterwards
        // seat 5 holds the account and seat 3 holds the empty string, which marks a free seat.
        Room.chair(room, 5);
        Room.shows(room, room.getString(R.string.chair_ask_to_move));
        Room.tap(room, "确定");
        Ui.waitFor("the move to seat 5", () -> Room.later(50) && me[1].equals(Room.seats(ownerIm, roomId).get(5))
                && "".equals(Room.seats(ownerIm, roomId).get(3)) && Room.seatShows(room, 5, "麦上戊"));

        // Tapping one's own seat offers leaving it; afterwards no seat value on the server equals
        // the account id, and the voice and music buttons hide again.
        Room.chair(room, 5);
        Room.tap(room, room.getString(R.string.chatroom_offchair));
        Ui.waitFor("the seat left", () -> !Room.seats(ownerIm, roomId).containsValue(me[1]) && voice.getVisibility() == View.GONE);
        assertEquals(View.GONE, music.getVisibility());
        assertEquals(1, role());
    }

    @Test
    public void adminClosesHugsMutesPromotesAndKicks() {
        String[] me = Accounts.create("房主己");
        String roomId = Room.create(me, "己的房间", null);
        String[] guest = Accounts.create("嘉宾庚");
        ImPeer guestIm = new ImPeer(guest);
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        // The guest enters and sits on seat 2 over its own connection, so this screen learns of it
        // only through room events.
        guestIm.enter(roomId, "嘉宾庚");
        guestIm.sit(roomId, 2, "嘉宾庚");
        Ui.waitFor("the guest on seat 2", () -> Room.later(20) && Room.seatShows(room, 2, "嘉宾庚"));

        Room.chair(room, 7);
        Room.tap(room, room.getString(R.string.chair_close));
        // A closed seat reads as the string "closed" in the seat list, unlike the empty string of
        // a free seat.
        Ui.waitFor("seat 7 closed", () -> "closed".equals(Room.seats(guestIm, roomId).get(7)));

        // A card closed before its profile and member fetches answer is left alone by them.
        room.findViewById(R.id.room_detail_online_count).performClick();
        Room.tap(room, "嘉宾庚");
        room.getSupportFragmentManager().executePendingTransactions();
        Room.dialog(room, InfoCardFragment.class).findViewById(R.id.info_card_close).performClick();
        room.getSupportFragmentManager().executePendingTransactions();
        Room.chair(room, 2);
        Room.tap(room, "关麦");
        // The seat values sit in the fetch response as JSON strings, hence the escaped quotes;
        // volume 1 is the muted state, the same value that forces the mic off in
        // seatRulesForMembers.
        Ui.waitFor("seat 2 muted", () -> guestIm.post("queue/fetch", "roomId", roomId).toJSONString().contains("\\\"volume\\\":1"));
        assertEquals("设置成功", Ui.toast());
        Room.gone(room, InfoCardFragment.class);
        Room.chair(room, 2);
        Room.tap(room, "设为房管");
        // Promotion is checked in the server's room state, not on screen.
        Ui.waitFor("the guest made admin", () -> Room.state(roomId).mAdmins.contains(guest[1]));
        Room.gone(room, InfoCardFragment.class);
        Room.chair(room, 2);
        Room.tap(room, "抱下麦");
        // The freed seat must read as empty on the server and drop the guest's name on screen.
        Ui.waitFor("seat 2 freed", () -> "".equals(Room.seats(guestIm, roomId).get(2)) && Room.later(20)
                && !Room.seatShows(room, 2, "嘉宾庚"));

        Room.gone(room, InfoCardFragment.class);
        // Seat 6 is empty, so its menu offers pulling someone onto it; the invitation reaches the
        // guest as an event carrying micOrder "6" as a string.
        Room.chair(room, 6);
        Room.tap(room, room.getString(R.string.chair_hug_set));
        Room.tap(room, room.getString(R.string.chatroom_invite_chair));
        assertEquals(room.getString(R.string.chatroom_invite_send_suc), Ui.toast());
        Ui.waitFor("the invitation", () -> guestIm.events().contains("\\\"micOrder\\\":\\\"6\\\""));

        Room.gone(room, ChatRoomOnlineFragment.class);
        Room.gone(room, InfoCardFragment.class);
        // The kick starts from the online-member list, and the wait needs both the success toast
        // and a KICKOUT event seen by the guest.
        room.findViewById(R.id.room_detail_online_count).performClick();
        Room.tap(room, "嘉宾庚");
        Room.tap(room, "踢出房间");
        Ui.waitFor("the kick", () -> Room.later(20) && "踢出成功".equals(Ui.toast()) && guestIm.events().contains("KICKOUT"));
    }

    @Test
    public void answerSeatInvitations() {
        String[] owner = Accounts.create("房主辛");
        String roomId = Room.create(owner, "辛的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        ownerIm.enter(roomId, "房主辛");
        String[] me = Accounts.create("听众壬");
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();

        // A custom message of type 0 addressed to this account with micOrder "4" shows as a seat
        // invitation. Agreeing takes seat 4, and the owner then receives a type 1 reply whose
        // reqAccount is the owner.
        ownerIm.sendCustom(roomId, "{\"type\":0,\"toAccount\":\"" + me[1] + "\",\"micOrder\":\"4\"}");
        Room.shows(room, room.getString(R.string.chatroom_invite_chair_req));
        Room.tap(room, room.getString(R.string.agree));
        Ui.waitFor("seat 4 taken", () -> me[1].equals(Room.seats(ownerIm, roomId).get(4)) && Room.later(20)
                && Room.seatShows(room, 4, "听众壬"));
        assertTrue(ownerIm.events().contains("\\\"type\\\":1,\\\"reqAccount\\\":\\\"" + owner[1]));

        Room.gone(room, com.sysanex.xiaoshijie.page.BaseDialog.class);
        // A second invitation has no micOrder. Refusing it sends a type 2 reply and leaves the
        // account on seat 4.
        ownerIm.sendCustom(roomId, "{\"type\":0,\"toAccount\":\"" + me[1] + "\"}");
        Room.tap(room, room.getString(R.string.refuse));
        Ui.waitFor("the refusal", () -> ownerIm.events().contains("\\\"type\\\":2,\\\"reqAccount\\\":\\\"" + owner[1]));
        assertEquals(me[1], Room.seats(ownerIm, roomId).get(4));
    }

    /** Enters a fresh room of another owner and takes seat 1 through the seat board. */
    private static RoomDetailActivity seated(String[] me, String nick, String roomId) {
        Room.login(me);
        RoomDetailActivity room = Room.enter(roomId).get();
        Room.chair(room, 1);
        Room.tap(room, "确定");
        // Seat 1 is free in a fresh room, so a single confirm is enough, and the wait ends once
        // the nickname shows on that seat.
        Ui.waitFor("seat 1", () -> Room.later(20) && Room.seatShows(room, 1, nick));
        return room;
    }

    @Test
    public void hostEmojiPlaysOnOwnSeat() {
        String[] owner = Accounts.create("房主丙寅");
        String roomId = Room.create(owner, "丙寅的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        ownerIm.enter(roomId, "房主丙寅");
        RoomDetailActivity room = seated(Accounts.create("麦上丁卯"), "麦上丁卯", roomId);
        // Child i of the chair list is the view of seat i, the same indexing that closed uses.
        View emoji = ((android.view.ViewGroup) room.findViewById(R.id.room_detail_chairlist)).getChildAt(1)
                .findViewById(R.id.chair_room_chair_host_emoji);

        room.findViewById(R.id.chat_room_menu_emoji_host).performClick();
        Room.tap(room, "开心");
        Ui.waitFor("the emoji sent", () -> ownerIm.events().contains("emoji1.gif"));
        // The emoji event names the sender's seat as the number 1, not as a string the way
        // invitations do.
        assertTrue(ownerIm.events().contains("\\\"micOrder\\\":1"));
        assertEquals(View.VISIBLE, emoji.getVisibility());
    }

    @Test
    public void backgroundMusicFromTheLocalList() throws Exception {
        // The temp file's path goes into DeviceMusic's static sPath, and DeviceMusic is registered
        // under the MediaStore authority, so the picker's media queries reach it.
        java.io.File song = java.io.File.createTempFile("song", ".mp3");
        DeviceMusic.sPath = song.getPath();
        org.robolectric.Robolectric.setupContentProvider(DeviceMusic.class, android.provider.MediaStore.AUTHORITY);
        String roomId = Room.create(Accounts.create("房主戊辰"), "戊辰的房间", null);
        RoomDetailActivity room = seated(Accounts.create("麦上己巳"), "麦上己巳", roomId);

        room.findViewById(R.id.chat_room_bottom_play_music).performClick();
        Ui.waitFor("the music panel", () -> Room.later(20) && Room.dialog(room, ChatRoomMusicFrag.class) != null);
        Room.dialog(room, ChatRoomMusicFrag.class).findViewById(R.id.chat_room_music_add).performClick();
        // The add button starts the picker for a result. The test builds the picker from that same
        // intent and later hands its result back to the room through the shadow.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(room).getNextStartedActivityForResult().intent;
        com.sysanex.xiaoshijie.page.common.LocalMusicAc picker = org.robolectric.Robolectric
                .buildActivity(com.sysanex.xiaoshijie.page.common.LocalMusicAc.class, pick).setup().get();
        Ui.waitFor("the song listed", () -> Room.later(20) && Room.has(picker.getWindow().getDecorView(), "夜曲"));
        ((android.widget.CheckBox) picker.findViewById(R.id.local_music_select_all)).setChecked(true);
        picker.findViewById(R.id.local_music_add).performClick();
        org.robolectric.Shadows.shadowOf(room).receiveResult(pick, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());

        // Tapping the listed song starts mixing that file; pressing play after that pauses the
        // mixing.
        Room.tap(room, "夜曲.mp3");
        assertEquals(song.getPath(), AVChatManager.getInstance().getAudioMixingPath());
        Room.dialog(room, ChatRoomMusicFrag.class).findViewById(R.id.chat_room_music_play).performClick();
        assertTrue(AVChatManager.getInstance().isAudioMixingPaused());
    }

    /**
     * A seat counts as closed on screen only when its avatar drawable exists and was created from
     * chair_closed; a null drawable counts as not closed.
     */
    private static boolean closed(RoomDetailActivity room, int index) {
        android.widget.ImageView avatar = ((android.view.ViewGroup) room.findViewById(R.id.room_detail_chairlist)).getChildAt(index)
                .findViewById(R.id.chair_room_chair_avatar);
        return avatar.getDrawable() != null
                && org.robolectric.Shadows.shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.chair_closed;
    }

    @Test
    public void seatRulesForMembers() {
        String[] owner = Accounts.create("房主庚申");
        String roomId = Room.create(owner, "庚申的房间", null);
        ImPeer ownerIm = new ImPeer(owner);
        ownerIm.enter(roomId, "房主庚申");
        String[] me = Accounts.create("麦上辛酉");
        RoomDetailActivity room = seated(me, "麦上辛酉", roomId);
        View voice = room.findViewById(R.id.chat_room_menu_voice);

        // a closed seat refuses a member
        ownerIm.post("queue/update", "roomId", roomId, "key", "6", "value", "{\"index\":6,\"status\":1,\"volume\":0}");
        // Writing status 1 into seat 6 from the owner's side closes it, and tapping it then only
        // shows the closed toast.
        Ui.waitFor("seat 6 closed", () -> Room.later(20) && closed(room, 6));
        Room.chair(room, 6);
        Ui.waitFor("the closed toast", () -> Room.later(20) && room.getString(R.string.chair_closed).equals(Ui.toast()));

        // the admin mutes my seat: the mic goes off and a member can't open it
        String value = ownerIm.post("queue/fetch", "roomId", roomId).getJSONArray("data").getJSONObject(0).getString("value");
        // Takes the value of the first queue entry, turns volume 0 into 1 and writes it back under
        // key 1, the seat this account holds, which forces its mic off.
        ownerIm.post("queue/update", "roomId", roomId, "key", "1", "value", value.replace("\"volume\":0", "\"volume\":1"));
        Ui.waitFor("the mic forced off", () -> Room.later(20) && ChatRoomMinimizeManager.getInstance().getChatRoomQueueController()
                .selfOnChair().getVolume() == 1 && AVChatManager.getInstance().isMicrophoneMute());
        // With the seat muted by the admin, the voice button only shows a toast and the mic stays
        // muted.
        voice.performClick();
        Ui.waitFor("the admin-muted toast", () -> Room.later(20) && "你已被管理员关麦".equals(Ui.toast()));
        assertTrue(AVChatManager.getInstance().isMicrophoneMute());

        // invitations onto a taken seat, and with no free seat
        ownerIm.sendCustom(roomId, "{\"type\":0,\"toAccount\":\"" + me[1] + "\",\"micOrder\":\"1\"}");
        // The invitation names seat 1, which this account already holds, so agreeing fails with
        // the seat-taken toast.
        Room.tap(room, room.getString(R.string.agree));
        assertEquals("所选位置已被占据", Ui.toast());
        // Closes every index from 0 to 8 except 1, held by this account, and 6, already closed, so
        // no seat is left free. The wait then watches seat 8, the last one written.
        for (int i = 0; i < 9; i++) {
            if (i != 1 && i != 6) {
                ownerIm.post("queue/update", "roomId", roomId, "key", "" + i, "value", "{\"index\":" + i + ",\"status\":1,\"volume\":0}");
            }
        }
        Ui.waitFor("all seats closed", () -> Room.later(20) && closed(room, 8));
        Room.gone(room, com.sysanex.xiaoshijie.page.BaseDialog.class);
        // An invitation without micOrder asks for any free seat, and with none left agreeing shows
        // the no-free-seat toast.
        ownerIm.sendCustom(roomId, "{\"type\":0,\"toAccount\":\"" + me[1] + "\"}");
        Room.tap(room, room.getString(R.string.agree));
        assertEquals("没有空余麦位", Ui.toast());
    }
}
