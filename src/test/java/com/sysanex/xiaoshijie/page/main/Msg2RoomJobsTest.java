/*
 * Covers messaging rules met from inside a voice room. It checks which chat lines get a tappable
 * name link, how the WeChat share screen reacts to refused shares, and how the one-to-one chat
 * panel pages history, ignores a cancelled picture pick, throttles sends and caps input length.
 * Other accounts act through raw IM requests from Msg2Steps. The @After exit leaves no room open
 * for the next test.
 */
package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.chat.view.InfoCardClickSpan;
import com.sysanex.xiaoshijie.chat.view.SingleTalkFrag;
import com.sysanex.xiaoshijie.page.common.ShareAc;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;
import com.sysanex.xiaoshijie.wxapi.WXEntryActivity;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of the area D jobs reached from the voice room (J19, J20, J22; the jobs themselves are in jobD's MsgJobsTest). */
@RunWith(AppTestRunner.class)
public class Msg2RoomJobsTest {

    @After
    public void leaveRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void onlyNamedSendersGetALinkAndTheEntryNoticeLinksTheNewcomer() {
        String[] owner = Accounts.create("房主辛");
        Msg2Steps.login(Accounts.create("听众壬"));
        RoomDetailActivity room = Msg2Steps.enterRoom(owner);
        String[] guest = Accounts.create("来客癸");
        // The guest enters with a nick but sends its text with no extension, so the message
        // carries no sender name.
        Msg2Steps.im(guest, "room/enter", "roomId", Msg2Steps.sRoomId, "nick", "来客癸");
        Msg2Steps.im(guest, "room/send", "roomId", Msg2Steps.sRoomId, "msg", Msg2Steps.msg(null, "text", "没署名的话", null, null));
        Ui.waitFor("the notice and the message", () -> line(room, "没署名的话") != null);
        TextView plain = line(room, "没署名的话");
        // A line without a named sender must hold no InfoCardClickSpan.
        assertEquals(0, ((Spanned) plain.getText()).getSpans(0, plain.length(), InfoCardClickSpan.class).length);

        // The entry notice that names the guest holds exactly one span. Clicking it must open the
        // guest's info card, with the nick in info_card_nick.
        TextView notice = line(room, "来客癸");
        InfoCardClickSpan[] spans = ((Spanned) notice.getText()).getSpans(0, notice.length(), InfoCardClickSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(notice);
        Ui.waitFor("the newcomer's card", () -> {
            TextView nick = Msg2Steps.inFragments(room.getSupportFragmentManager(), "来客癸");
            return nick != null && nick.getId() == R.id.info_card_nick;
        });
    }

    @Test
    public void screenshotShareRefusalsKeepTheScreenAndReuseTheCard() throws Exception {
        // A blank 90x160 PNG is written to the cache dir and passed to ShareAc as img_path.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareAc share = org.robolectric.Robolectric.buildActivity(ShareAc.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareAc.class).putExtra("img_path", shot.getPath())).setup().get();
        share.findViewById(R.id.share_wx).performClick();
        Ui.waitFor("the card sent to WeChat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The WeChat start is taken off the queue so the later check on share_wx_circle sees only
        // that button's own start.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File dir = com.sysanex.xiaoshijie.util.context.FileManager.getScreenshotDir();
        // The file count of the screenshot dir after the first share. The second share must not
        // add a file, which shows the card is reused.
        int cards = dir.list().length;
        // Each row pairs a SendMessageToWX.Resp errCode with the toast WXEntryActivity must show
        // for it.
        int[][] cases = {{-2, R.string.share_cancel}, {-4, R.string.share_deny}, {-5, R.string.share_unsupported}, {-3, R.string.share_unknown}};
        for (int[] c : cases) {
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
            resp.errCode = c[0];
            android.os.Bundle extras = new android.os.Bundle();
            // The response is packed into Intent extras in the SDK's bundle form, and
            // WXEntryActivity is built from those extras.
            resp.toBundle(extras);
            org.robolectric.Robolectric.buildActivity(WXEntryActivity.class, new Intent(share, WXEntryActivity.class).putExtras(extras)).setup();
            assertEquals(share.getString(c[1]), Ui.toast());
        }
        assertTrue(!share.isFinishing());

        share.findViewById(R.id.share_wx_circle).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(cards, dir.list().length);
    }

    /** The panel's chat (J19, whose text and picture paths jobD's MsgJobsTest covers): history pages, a cancelled pick, the send throttle and the input cap. */
    @Test
    public void oneToOneChatPagesHistoryIgnoresACancelledPickThrottlesFastSendsAndCapsInput() throws Exception {
        String[] peer = Accounts.create("快嘴子");
        String[] me = Accounts.create("快嘴丑");
        // The peer sends 25 numbered private messages before login, so the chat opens with history
        // already on the server.
        for (int i = 1; i <= 25; i++) {
            Msg2Steps.im(peer, "p2p/send", "msg", Msg2Steps.msg(me[1], "text", "第" + i + "条", null, null));
        }
        Msg2Steps.login(me);
        RoomDetailActivity room = Msg2Steps.enterRoom(Accounts.create("房主寅"));
        room.findViewById(R.id.chat_room_menu_private_msg).performClick();
        Ui.waitFor("the peer in the panel", () -> Msg2Steps.inFragments(room.getSupportFragmentManager(), "快嘴子") != null);
        Msg2Steps.click(Msg2Steps.inFragments(room.getSupportFragmentManager(), "快嘴子"));
        Ui.waitFor("the chat", () -> room.getSupportFragmentManager().findFragmentByTag(SingleTalkFrag.class.getName()) != null);
        android.view.View chat = room.getSupportFragmentManager().findFragmentByTag(SingleTalkFrag.class.getName()).getView();
        androidx.recyclerview.widget.RecyclerView history = chat.findViewById(R.id.single_talk_list);
        Ui.waitFor("the newest page", () -> Msg2Steps.find(history, "第25条") != null);
        // The newest page is on screen with fewer than 25 items, so the older messages must come
        // from paging.
        assertTrue(history.getAdapter().getItemCount() < 25);
        Ui.waitFor("the older page", () -> {
            // Each poll scrolls up 100 px and lets the main looper run for 20 ms, so the older
            // page can load and bind.
            history.scrollBy(0, -100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return Msg2Steps.find(history, "第1条") != null;
        });

        chat.findViewById(R.id.single_talk_input_menu_img).performClick();
        // The intent to the chooser is kept first so the chooser's result can be delivered back to
        // the room under that request.
        Intent toChooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ChooseImgActivity chooser = Ui.next(ChooseImgActivity.class);
        // The next screen the chooser started is answered with RESULT_CANCELED, and the chooser's
        // own result is then handed to the room. The later count of 26 messages shows no picture
        // was sent.
        shadowOf(chooser).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(room).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        EditText input = chat.findViewById(R.id.single_talk_input);
        input.setText("一");
        // Two sends in a row: the second must be refused with the rate toast.
        chat.findViewById(R.id.sinle_talk_input_send).performClick();
        input.setText("二");
        chat.findViewById(R.id.sinle_talk_input_send).performClick();
        assertEquals("发送频率太快", Ui.toast());
        Ui.waitFor("the first of the quick two", () -> Msg2Steps.p2p(peer, me[1]).size() == 26);
        // After 300 ms the server must still hold 26 messages, the 25 old ones plus "一", so the
        // refused text is not sent late either.
        Thread.sleep(300);
        assertEquals(26, Msg2Steps.p2p(peer, me[1]).size());
        assertEquals("一", Msg2Steps.p2p(peer, me[1]).getJSONObject(25).getString("content"));

        // Inserting 2600 characters must leave exactly 2500 in the input.
        input.getText().insert(input.getSelectionEnd(), new String(new char[2600]).replace('\0', '长'));
        assertEquals(2500, input.getText().length());
    }

    /** The line of the room's message list that shows text, looked for at the list's end. */
    private static TextView line(RoomDetailActivity room, String text) {
        // Scrolls to the last row and idles the main looper first, so the newest rows are bound
        // before the text search.
        androidx.recyclerview.widget.RecyclerView list = room.findViewById(R.id.room_detail_msglist);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return Msg2Steps.find(list, text);
    }
}
