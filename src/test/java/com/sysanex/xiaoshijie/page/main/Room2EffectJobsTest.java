/*
 * Two voice-room tests check what a gift message does to the screen of the account that sees it.
 * Each test creates its accounts and rooms on the test server, logs one account in and enters a
 * room through Room2. The other accounts' part is then played with API calls and IM messages.
 * Results are read from views found by text or type, and from the server's store and seats.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.chat.view.ChatRoomSvgaView;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.view.room.GiftSpecialEffectView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(qualifiers = Room2.PHONE)
public class Room2EffectJobsTest {

    /**
     * ChatRoomMinimizeManager is a singleton that keeps the entered room after a test ends. The
     * room is left here before the next test enters its own.
     */
    @After
    public void leaveHeldRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    /** J16: a gift to me on my seat: its line, its banner, its animation, and my seat's charm. */
    @Test
    public void receivedGiftShowsLineBannerAnimationAndCharm() {
        String[] owner = Accounts.create("房主甲");
        String roomId = Room2.create(owner, "魅力房");
        // Charm is switched on for the room, which makes the seats carry the charm value checked
        // at the end.
        Accounts.call("/api/room/updateRoomInfo", false, "token", owner[2], "roomid", roomId, "open_charm", "1");
        String[] sender = Accounts.create("送礼乙");
        String[] me = Accounts.create("收礼丙");
        Room2.login(me);
        RoomDetailActivity room = Room2.enter(roomId).get();
        // Seat 1 is tapped and its confirm dialog accepted. The wait reads the seat back from the
        // IM server through the owner's session until it names this account.
        Room2.chair(room, 1);
        Ui.waitFor("the seat dialog", () -> Room2.text(Room2.frag(room, BaseDialog.class), "确定上麦吗？") != null);
        Room2.click(Room2.text(Room2.frag(room, BaseDialog.class), "确定"));
        Ui.waitFor("my seat", () -> Room2.seat(owner, roomId, 1) != null
                && me[1].equals(Room2.seat(owner, roomId, 1).getJSONObject("queue_member").getString("account")));

        Room2.sit(sender, "送礼乙", roomId, 2);
        Room2.setCoin(sender[1], 1000);
        // The API call moves coins and charm on the server, and the gift message is what the
        // room's phones show, so both are sent, as the sender's app would send them. Two hearts
        // give 132 charm, 66 each, the same per heart as the backpack gifts in Room2GiftJobsTest.
        Accounts.call("/api/gift/givingGift", false, "token", sender[2], "accid", me[1], "roomid", roomId, "gift_id", "3", "num", "2");
        Room2.giftMessage(sender, "送礼乙", roomId, roomId, me, "收礼丙", "3", 2);

        Ui.waitFor("the gift line", () -> Room2.containing(room.findViewById(R.id.room_detail_msglist), "送礼乙送给了收礼丙 爱心 ×2") != null);
        View decor = room.getWindow().getDecorView();
        Ui.waitFor("the gift banner", () -> Room2.text(Room2.find(decor, GiftSpecialEffectView.class), "送礼乙") != null);
        Ui.waitFor("the gift animation", () -> Room2.find(decor, ChatRoomSvgaView.class) != null);
        assertTrue(Room2.find(decor, ChatRoomSvgaView.class).isAnimating());
        // The charm must reach the seat value on the IM server and the seat board, as well as the
        // user's record.
        Ui.waitFor("my seat's charm", () -> Room2.seat(owner, roomId, 1).getIntValue("charm_value") == 132);
        Ui.waitFor("the charm on my seat", () -> Room2.containing(room.findViewById(R.id.room_detail_chairlist), "132") != null);
        assertEquals(132, Room2.user(me[1]).mCharm);
    }

    /** Gifts broadcast in the global room: from 9999 coins a slide (for any room), from 52000 a full banner whose "go look" enters the gift's room. */
    @Test
    public void globalGiftTiersSlideAndBannerToTheGiftsRoom() {
        String[] owner = Accounts.create("房主丁");
        String roomId = Room2.create(owner, "我的房");
        String[] owner2 = Accounts.create("房主戊");
        String otherRoom = Room2.create(owner2, "热闹房");
        String[] sender = Accounts.create("土豪己");
        String[] me = Accounts.create("看客庚");
        Room2.login(me);
        org.robolectric.android.controller.ActivityController<RoomDetailActivity> c = Room2.enter(roomId);
        RoomDetailActivity room = c.get();

        // The message goes to room 138285402, not to roomId, while its attachment names roomId.
        // The slide shows count and sender. Because the gift's room is this one, its line also
        // appears here.
        Room2.giftMessage(sender, "土豪己", "138285402", roomId, owner, "房主丁", "5", 2);
        Ui.waitFor("the slide", () -> Room2.text(room.findViewById(R.id.room_detail_send_gift_piao), "x2") != null);
        assertNotNull(Room2.text(room.findViewById(R.id.room_detail_send_gift_piao), "土豪己"));
        Ui.waitFor("its line in this room", () -> Room2.containing(room.findViewById(R.id.room_detail_msglist), "土豪己送给了房主丁 跑车 ×2") != null);

        // This gift names otherRoom, so this room gets the full banner but no message line.
        Room2.giftMessage(sender, "土豪己", "138285402", otherRoom, owner2, "房主戊", "6", 4);
        View banner = room.findViewById(R.id.room_detail_screen_gift);
        Ui.waitFor("the full banner", () -> Room2.text(banner, "x4") != null);
        assertNotNull(Room2.text(banner, "房主戊"));
        assertEquals(null, Room2.containing(room.findViewById(R.id.room_detail_msglist), "送给了房主戊")); // another room's gift has no line here
        Room2.click(Room2.text(banner, "去看看"));
        Ui.waitFor("the gift's room asked for", () -> org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Tapping the banner's button asks for the room screen again, and that intent is delivered
        // to the existing activity as a new intent. If the activity then finishes, it is torn down
        // so that Ui.next can take the screen that replaces it.
        c.newIntent(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (c.get().isFinishing()) {
            c.pause().stop().destroy();
        }
        Ui.next(RoomDetailActivity.class);
        // The switch is judged on the server: this account is online in otherRoom and no longer in
        // roomId.
        Ui.waitFor("the switch", () -> Room2.room(otherRoom).mOnline.contains(me[1]) && !Room2.room(roomId).mOnline.contains(me[1]));
    }
}
