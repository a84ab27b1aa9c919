package com.sysanex.xiaoshijie.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Area D jobs reached from the voice room: the nickname link, the screenshot share, the private-message panel. */
@RunWith(AppTestRunner.class)
public class Msg2RoomJobsTest {

    @After
    public void leaveRoom() {
        ChatRoomMinimizeManager.getInstance().exit();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void roomMessageNicknameOpensTheInfoCard() {
        String[] owner = Accounts.create("房主甲");
        Msg2Steps.login(Accounts.create("听众乙"));
        RoomDetailActivity room = Msg2Steps.enterRoom(owner);
        JSONObject ext = new JSONObject();
        ext.put("nick", "房主甲");
        Msg2Steps.im(owner, "room/send", "roomId", Msg2Steps.sRoomId,
                "msg", Msg2Steps.msg(null, "text", "大家好呀", null, ext));
        Ui.waitFor("the owner's message", () -> Msg2Steps.find(room.findViewById(R.id.room_detail_msglist), "大家好呀") != null);
        TextView line = Msg2Steps.find(room.findViewById(R.id.room_detail_msglist), "大家好呀");
        InfoCardClickSpan[] spans = ((Spanned) line.getText()).getSpans(0, line.getText().length(), InfoCardClickSpan.class);
        assertEquals("房主甲", line.getText().subSequence(((Spanned) line.getText()).getSpanStart(spans[0]),
                ((Spanned) line.getText()).getSpanEnd(spans[0])).toString());

        spans[0].onClick(line);
        Ui.waitFor("the info card", () -> Msg2Steps.inFragments(room.getSupportFragmentManager(), "房主甲") != null
                && Msg2Steps.inFragments(room.getSupportFragmentManager(), "房主甲").getId() == R.id.info_card_nick);
        synchronized (Msg2Steps.store()) {
            assertEquals("房主甲", Msg2Steps.store().user(owner[1]).mNick);
        }
    }

    @Test
    public void roomScreenshotSharesToWeChat() {
        Msg2Steps.login(Accounts.create("截图丙"));
        RoomDetailActivity room = Msg2Steps.enterRoom(Accounts.create("房主丁"));
        room.findViewById(R.id.room_detail_cut).performClick();
        Ui.waitFor("the share screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ShareAc share = Ui.next(ShareAc.class);
        File shot = new File(share.getIntent().getStringExtra("img_path"));
        assertTrue(shot.length() > 0);

        share.findViewById(R.id.share_wx_circle).performClick();
        Ui.waitFor("WeChat's answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Ui.next(WXEntryActivity.class);
        Ui.waitFor("the share done", share::isFinishing);
        assertEquals(share.getString(R.string.share_success), Ui.toast());
        File[] cards = shot.getParentFile().listFiles((d, n) -> n.endsWith(".png") && !n.equals(shot.getName()));
        assertTrue(cards.length > 0);
    }

    @Test
    public void privateMessagePanelOpensTheOneToOneChat() throws Exception {
        String[] peer = Accounts.create("私信戊");
        String[] me = Accounts.create("私信己");
        Msg2Steps.im(peer, "p2p/send", "msg", Msg2Steps.msg(me[1], "text", "在吗", null, null));
        Msg2Steps.login(me);
        RoomDetailActivity room = Msg2Steps.enterRoom(Accounts.create("房主庚"));
        room.findViewById(R.id.chat_room_menu_private_msg).performClick();
        Ui.waitFor("the peer in the panel", () -> Msg2Steps.inFragments(room.getSupportFragmentManager(), "私信戊") != null);
        Msg2Steps.click(Msg2Steps.inFragments(room.getSupportFragmentManager(), "私信戊"));

        Ui.waitFor("the chat", () -> room.getSupportFragmentManager().findFragmentByTag(SingleTalkFrag.class.getName()) != null);
        SingleTalkFrag chat = (SingleTalkFrag) room.getSupportFragmentManager().findFragmentByTag(SingleTalkFrag.class.getName());
        Ui.waitFor("the peer's message", () -> Msg2Steps.find(chat.getView().findViewById(R.id.single_talk_list), "在吗") != null);
        assertNotNull(Msg2Steps.find(chat.getView().findViewById(R.id.single_talk_titlelayout), "私信戊"));

        ((EditText) chat.getView().findViewById(R.id.single_talk_input)).setText("我在");
        chat.getView().findViewById(R.id.sinle_talk_input_send).performClick();
        Ui.waitFor("my message", () -> Msg2Steps.find(chat.getView().findViewById(R.id.single_talk_list), "我在") != null);

        Thread.sleep(1100);
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
        Files.write(img.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2});
        chat.getView().findViewById(R.id.single_talk_input_menu_img).performClick();
        Intent toChooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ChooseImgActivity chooser = Ui.next(ChooseImgActivity.class);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        shadowOf(room).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Ui.waitFor("the image on the server", () -> Msg2Steps.p2p(peer, me[1]).size() == 3);
        JSONArray held = Msg2Steps.p2p(peer, me[1]);
        assertEquals("我在", held.getJSONObject(1).getString("content"));
        assertEquals(me[1], held.getJSONObject(2).getString("from"));
        assertEquals("image", held.getJSONObject(2).getString("type"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void onlyNamedSendersGetALinkAndTheEntryNoticeLinksTheNewcomer() {
        String[] owner = Accounts.create("房主辛");
        Msg2Steps.login(Accounts.create("听众壬"));
        RoomDetailActivity room = Msg2Steps.enterRoom(owner);
        String[] guest = Accounts.create("来客癸");
        Msg2Steps.im(guest, "room/enter", "roomId", Msg2Steps.sRoomId, "nick", "来客癸");
        Msg2Steps.im(guest, "room/send", "roomId", Msg2Steps.sRoomId, "msg", Msg2Steps.msg(null, "text", "没署名的话", null, null));
        Ui.waitFor("the notice and the message", () -> Msg2Steps.find(room.findViewById(R.id.room_detail_msglist), "没署名的话") != null);
        TextView plain = Msg2Steps.find(room.findViewById(R.id.room_detail_msglist), "没署名的话");
        assertEquals(0, ((Spanned) plain.getText()).getSpans(0, plain.length(), InfoCardClickSpan.class).length);

        TextView notice = Msg2Steps.find(room.findViewById(R.id.room_detail_msglist), "来客癸");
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
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareAc share = org.robolectric.Robolectric.buildActivity(ShareAc.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareAc.class).putExtra("img_path", shot.getPath())).setup().get();
        share.findViewById(R.id.share_wx).performClick();
        Ui.waitFor("the card sent to WeChat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File dir = com.sysanex.xiaoshijie.util.context.FileManager.getScreenshotDir();
        int cards = dir.list().length;
        int[][] cases = {{-2, R.string.share_cancel}, {-4, R.string.share_deny}, {-5, R.string.share_unsupported}, {-3, R.string.share_unknown}};
        for (int[] c : cases) {
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
            resp.errCode = c[0];
            android.os.Bundle extras = new android.os.Bundle();
            resp.toBundle(extras);
            org.robolectric.Robolectric.buildActivity(WXEntryActivity.class, new Intent(share, WXEntryActivity.class).putExtras(extras)).setup();
            assertEquals(share.getString(c[1]), Ui.toast());
        }
        assertTrue(!share.isFinishing());

        share.findViewById(R.id.share_wx_circle).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(cards, dir.list().length);
    }

    @Test
    public void oneToOneChatThrottlesFastSendsCapsLongInputAndSendsNothingOnACancelledPick() {
        String[] peer = Accounts.create("快嘴子");
        String[] me = Accounts.create("快嘴丑");
        Msg2Steps.im(peer, "p2p/send", "msg", Msg2Steps.msg(me[1], "text", "说吧", null, null));
        Msg2Steps.login(me);
        RoomDetailActivity room = Msg2Steps.enterRoom(Accounts.create("房主寅"));
        room.findViewById(R.id.chat_room_menu_private_msg).performClick();
        Ui.waitFor("the peer in the panel", () -> Msg2Steps.inFragments(room.getSupportFragmentManager(), "快嘴子") != null);
        Msg2Steps.click(Msg2Steps.inFragments(room.getSupportFragmentManager(), "快嘴子"));
        Ui.waitFor("the chat", () -> room.getSupportFragmentManager().findFragmentByTag(SingleTalkFrag.class.getName()) != null);
        android.view.View chat = room.getSupportFragmentManager().findFragmentByTag(SingleTalkFrag.class.getName()).getView();
        EditText input = chat.findViewById(R.id.single_talk_input);

        input.setText("一");
        chat.findViewById(R.id.sinle_talk_input_send).performClick();
        input.setText("二");
        chat.findViewById(R.id.sinle_talk_input_send).performClick();
        assertEquals("发送频率太快", Ui.toast());
        Ui.waitFor("the first on the server", () -> Msg2Steps.p2p(peer, me[1]).size() == 2);

        input.getText().insert(input.getSelectionEnd(), new String(new char[2600]).replace('\0', '长'));
        assertEquals(2500, input.getText().length());

        chat.findViewById(R.id.single_talk_input_menu_img).performClick();
        Intent toChooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ChooseImgActivity chooser = Ui.next(ChooseImgActivity.class);
        shadowOf(chooser).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(room).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Ui.waitFor("a moment", () -> true);
        assertEquals(2, Msg2Steps.p2p(peer, me[1]).size());
    }
}
