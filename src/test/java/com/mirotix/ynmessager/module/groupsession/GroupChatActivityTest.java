/*
 * Robolectric tests of the group chat screen and the screens it leads to, built on the ChatSession
 * rule, which supplies the app, its database access, the main screen, the test server and
 * connections for other members. Tests open a chat through session.open, drive it by setting text
 * and clicking, and check results in three places: message entities read back through stored and
 * storedText, the main screen's recent-chat row read through recentRow, and what other members'
 * XMPP connections receive. Screens started from a chat are built with ChatSession.next, and
 * results between activities are handed back by hand through the Robolectric shadows. Checks that
 * depend on the server sit inside TestServer.waitFor.
 */
package com.mirotix.ynmessager.module.groupsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.ChatSession;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.RunApp;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.module.session.activity.FindChatRecordActivity;

import com.mirotix.ynmessager.smack.ReqIQ;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    @Rule
    public final ChatSession session = new ChatSession();

    private List<GroupChatMsgEntity> stored(String groupId) {
        // Only the first page of 40 stored messages is read, which is enough for the few messages
        // each test sends.
        return session.dao.getGroupChatMsgEntitiesByPage(session.app, groupId, 0, 40);
    }

    private GroupChatMsgEntity storedText(String groupId, String text) {
        // Returns the first stored message whose body contains the text, or null when none does
        // yet, so callers can poll it.
        for (GroupChatMsgEntity e : stored(groupId)) {
            if (e.getMessage() != null && e.getMessage().contains(text)) return e;
        }
        return null;
    }

    /** A text of the main screen's first recent chat, once there is one. */
    private String recentRow(int id) {
        RecyclerView recent = session.main.get().findViewById(R.id.rv_recent_chats);
        try {
            // Waits for exactly one recent chat, the one the test just used.
            assertTrue(TestServer.waitFor(() -> recent.getAdapter().getItemCount() == 1));
        } catch (InterruptedException e) {
            // InterruptedException is wrapped so recentRow can be called inside waitFor
            // conditions, as several tests do.
            throw new AssertionError(e);
        }
        // Lays the list out so position 0 has a view holder to read.
        recent.measure(0, 0);
        recent.layout(0, 0, 480, 800);
        return ((TextView) recent.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    /** Whether the screen, laid out, shows this text. */
    private static boolean shows(android.app.Activity activity, String text) {
        android.view.View screen = activity.getWindow().getDecorView();
        // EXACTLY specs at 480x1600 give every view real bounds, so findText can see what is laid
        // out on screen.
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
        return RunApp.findText(screen, text) != null;
    }

    private static GroupChatActivity send(ActivityController<GroupChatActivity> chat, String text) {
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText(text);
        // Returns the activity so a caller can keep using it after the send.
        chat.get().findViewById(R.id.btn_send).performClick();
        return chat.get();
    }

    /** A sent text is marked delivered when the server's receipt comes. */
    @Test
    public void sentTextIsDeliveredByTheReceipt() throws Exception {
        // The test treats getIsSuccess of 0 as the receipt-confirmed state and polls until the
        // stored text reaches it.
        send(session.open(GroupChatActivity.class, "g1001", 8), "大家好");
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "大家好") != null
                && storedText("g1001", "大家好").getIsSuccess() == 0));
    }

    /** Another member's message, with no chat open, counts on the recent row; opening the chat clears it. */
    @Test
    public void messageOfAnotherMemberCountsUnreadOnTheRecentRow() throws Exception {
        // The message arrives with no chat open, so it counts as unread on the recent row.
        session.server.say("lisi", "g1001", "收到");
        assertEquals("1", recentRow(R.id.tv_recent_unread));

        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g1001", 8);
        // Opening the chat resets the stored unread count to 0 right away.
        assertEquals(0, session.dao.isChatExist(session.app, "g1001", 2).getUnReadCount());
        session.server.say("lisi", "g1001", "再说一句");
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "再说一句") != null));
        chat.pause().stop().destroy();
        // Messages that arrive while the chat is open leave the unread count empty after it
        // closes.
        assertTrue(TestServer.waitFor(() -> recentRow(R.id.tv_recent_unread).isEmpty()));

        // an @ of the user, with the chat closed, shows the @ indicator when it opens
        session.server.say("lisi", "g1001", "[/@张三] 请看一下");
        assertTrue(TestServer.waitFor(() -> "1".equals(recentRow(R.id.tv_recent_unread))));
        chat = session.open(GroupChatActivity.class, "g1001", 8);
        android.view.View ati = chat.get().findViewById(R.id.ati_view);
        assertTrue(TestServer.waitFor(() -> ati.getVisibility() == android.view.View.VISIBLE));
    }

    /** A message that another member revokes is replaced in the open chat. */
    @Test
    public void revocationOfAnotherMemberReplacesTheMessage() throws Exception {
        GroupChatActivity chat = session.open(GroupChatActivity.class, "g1001", 8).get();
        XMPPConnection lisi = session.member("1002");
        // A raw groupchat packet sent on the member's own connection, with a JSON body, reaches
        // the open chat like any message.
        Message message = new Message("g1001@group.im.ynedut", Message.Type.groupchat);
        message.setBody("{\"content\":\"发错了\",\"sendName\":\"李四\",\"msgType\":2}");
        lisi.sendPacket(message);
        assertTrue(TestServer.waitFor(() -> shows(chat, "发错了")));

        ReqIQ revoke = new ReqIQ();
        revoke.setType(IQ.Type.SET);
        revoke.setTo("admin@im.ynedut");
        revoke.setNameSpace("com:mirotix:chathistory");
        revoke.setAction(5);
        // msgId is the packet id of the message sent above, which is how the revocation names the
        // message to replace.
        revoke.setParamsJson("{\"chatId\":\"g1001\",\"chatType\":2,\"msgId\":\"" + message.getPacketID() + "\"}");
        lisi.sendPacket(revoke);
        // The revoked message stays stored, but its type changes to 15.
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "发错了").getMessageType() == 15));
        lisi.disconnect();
    }

    /** Text left in the input is the recent row's draft and comes back when the chat opens again. */
    @Test
    public void draftIsKeptOnTheRecentRowAndRestored() throws Exception {
        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g1001", 8);
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("明天再说");
        // Closing the activity with text still in the input is what saves the draft.
        chat.pause().stop().destroy();
        // The recent row shows the draft behind a bracketed marker prefix.
        assertEquals("[草稿]明天再说", recentRow(R.id.tv_recent_content));

        chat = session.open(GroupChatActivity.class, "g1001", 8);
        // Reopening the same chat puts the saved draft back into the input.
        assertEquals("明天再说", ((EditText) chat.get().findViewById(R.id.et_sendmessage)).getText().toString());
    }

    /** A chat opened by id for a group not stored here opens with the fixed title and keeps its draft on close. */
    @Test
    public void chatOfAGroupNotStoredOpensAndKeepsTheDraft() throws Exception {
        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g9999", 8);
        // With no stored group for this id, the title falls back to fixed text.
        assertEquals("群组", ((TextView) chat.get().findViewById(R.id.chat_common_title_view_name)).getText().toString());
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("稍后再发");
        chat.pause().stop().destroy();
        assertEquals("[草稿]稍后再发", recentRow(R.id.tv_recent_content));
    }

    /** A sent text, forwarded from its long-press menu to a discussion group, reaches that group's members. */
    @Test
    public void forwardedTextReachesTheOtherChat() throws Exception {
        XMPPConnection wangwu = session.member("1003");
        // The listener runs on the connection's thread while the test reads on its own, so a
        // CopyOnWriteArrayList holds the packets.
        java.util.List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();
        wangwu.addPacketListener(packet -> received.add(packet.toXML()), null);
        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g1001", 8);
        send(chat, "请转发");
        // The text must be confirmed sent before its row is long-pressed.
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "请转发").getIsSuccess() == 0));

        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                chat.get().findViewById(R.id.chat_pull_refresh_list)).getRefreshableView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        int row = 0;
        // Rows that are not GroupChatMsgEntity are skipped, and the scan stops at the first
        // message containing the text.
        while (!(list.getItemAtPosition(row) instanceof GroupChatMsgEntity)
                || !((GroupChatMsgEntity) list.getItemAtPosition(row)).getMessage().contains("请转发")) row++;
        // The long-click listener is called directly with the found row's position, which opens
        // the message's menu.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), row, 0);
        android.view.ViewGroup layout = chat.get().findViewById(R.id.layout_chat);
        // Laying out the chat layout at an exact size places the menu, added as its last child, so
        // chooseTip can find its forward entry.
        layout.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        RunApp.chooseTip(layout.getChildAt(layout.getChildCount() - 1), "转发");

        com.mirotix.ynmessager.module.TransmitActivity.TransmitActivity transmit = ChatSession.next(chat.get(),
                com.mirotix.ynmessager.module.TransmitActivity.TransmitActivity.class).get();
        android.widget.ListView groups = transmit.findViewById(R.id.transmit_list);
        for (int i = 0; i < groups.getCount(); i++) {
            // The discussion group is picked by the end of its list text, and the click forwards
            // the message to it.
            if (groups.getItemAtPosition(i).toString().endsWith("信息化建设讨论")) groups.performItemClick(null, i, i);
        }
        // The other member's connection sees the group id and the forwarded text in one packet.
        assertTrue(TestServer.waitFor(() -> received.stream().anyMatch(x -> x.contains("d1001") && x.contains("请转发"))));
        wangwu.disconnect();
    }

    /** The info button shows the group's members, and its search finds a sent text and nothing for a word nobody wrote. */
    @Test
    public void infoListsMembersAndFindsSentText() throws Exception {
        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g1001", 8);
        send(chat, "周五开会");
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "周五开会") != null));
        chat.get().findViewById(R.id.chat_common_title_view_infomation).performClick();
        GroupInfoActivity info = ChatSession.next(chat.get(), GroupInfoActivity.class).get();
        // five seeded, one more once the adding test has added one (the server lives as long as the tests)
        assertEquals(session.dao.queryUsersByGroupName(session.app, "g1001", 8).size(),
                ((android.widget.ListView) info.findViewById(R.id.member_list)).getCount());
        // The five seeded members are the least the list can show.
        assertTrue(((android.widget.ListView) info.findViewById(R.id.member_list)).getCount() >= 5);

        info.findViewById(R.id.member_list_search).performClick();
        FindChatRecordActivity find = ChatSession.next(info, FindChatRecordActivity.class).get();
        android.widget.ListView results = find.findViewById(R.id.find_record_list);
        ((EditText) find.findViewById(R.id.find_record_input)).setText("周五");
        find.findViewById(R.id.find_record_search).performClick();
        // Asserted without waiting, so the search must fill the result list within the click.
        assertEquals(1, results.getCount());
        ((EditText) find.findViewById(R.id.find_record_input)).setText("没人说过");
        find.findViewById(R.id.find_record_search).performClick();
        assertEquals(0, results.getCount());
        // With no result, the empty view is shown.
        assertEquals(android.view.View.VISIBLE, find.findViewById(R.id.find_record_empty).getVisibility());
    }

    /** A member picked on the group info's add screen is added by the server, and the member count follows. */
    @Test
    public void addedMemberJoinsTheGroup() throws Exception {
        GroupInfoActivity info = session.open(GroupInfoActivity.class, "g1001", 8).get();
        info.findViewById(R.id.member_list_add).performClick();
        com.mirotix.ynmessager.module.dissession.DisAddActivity add = ChatSession.next(info,
                com.mirotix.ynmessager.module.dissession.DisAddActivity.class).get();
        // Each level of the organisation tree is tapped in order, down to the member to add; each
        // row is waited for because it appears only after the level above is opened.
        for (String row : new String[]{"组织机构", "云南示范学校", "高一年级", "高一(1)班", "周八"}) {
            assertTrue(TestServer.waitFor(() -> shows(add, row)));
            RunApp.tap(add, row);
        }
        add.findViewById(R.id.btn_create_disgroup_createbtn).performClick();
        // Clicking the create button finishes the add screen at once.
        assertTrue(add.isFinishing());
        TextView count = info.findViewById(R.id.member_list_count);
        // The count text and the stored members both reach 6, the five seeded plus the one added.
        assertTrue(TestServer.waitFor(() -> count.getText().toString().contains("6")));
        assertEquals(6, session.dao.queryUsersByGroupName(session.app, "g1001", 8).size());
    }

    /** An @ typed opens the member picker; the picked member is inserted and sent as a mention. */
    @Test
    public void atOpensThePickerAndMentionsTheMember() throws Exception {
        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g1001", 8);
        EditText input = chat.get().findViewById(R.id.et_sendmessage);
        input.setText("请");
        // The @ is appended after the text is set, so the input sees it typed and opens the
        // picker.
        input.append("@");
        com.mirotix.ynmessager.ait.selector.AitContactSelectorActivity picker = ChatSession.next(chat.get(),
                com.mirotix.ynmessager.ait.selector.AitContactSelectorActivity.class).get();
        assertTrue(TestServer.waitFor(() -> shows(picker, "李四")));
        RunApp.tap(picker, "李四");
        org.robolectric.shadows.ShadowActivity shadowPicker = org.robolectric.Shadows.shadowOf(picker);
        // Robolectric does not hand results between activities, so the picker's result is passed
        // back to the chat's started-for-result intent by hand.
        org.robolectric.Shadows.shadowOf(chat.get()).receiveResult(
                org.robolectric.Shadows.shadowOf(chat.get()).peekNextStartedActivityForResult().intent,
                shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        // The input shows the picked member as @name followed by a space.
        assertEquals("请@李四 ", input.getText().toString());

        input.append("看一下");
        chat.get().findViewById(R.id.btn_send).performClick();
        // On sending, that display form is stored as the bracketed [/@name] form.
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "请[/@李四] 看一下") != null));
    }

    /** A picture picked from the input panel is uploaded and reaches another member, who gets its bytes from the server. */
    @Test
    public void pickedPictureIsUploadedAndReachesTheMembers() throws Exception {
        XMPPConnection lisi = session.member("1002");
        java.util.List<Message> received = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Only message packets with a body are kept, so presence and other packets are ignored.
        lisi.addPacketListener(packet -> {
            if (packet instanceof Message && ((Message) packet).getBody() != null) received.add((Message) packet);
        }, null);
        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g1001", 8);
        java.io.File picture = new java.io.File(session.app.getCacheDir(), "合影.png");
        // A few bytes are enough; they are compared byte for byte after the round trip through the
        // server.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The first tap opens the input panel so its picture entry can be tapped.
        RunApp.tap(chat.get(), "☺");
        RunApp.tap(chat.get(), "图片");
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(chat.get());
        // RESULT_OK with the file's Uri stands in for the picker's reply.
        shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));

        assertTrue(TestServer.waitFor(() -> received.stream().anyMatch(m -> m.getBody().contains("合影.png"))));
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "合影.png").getIsSuccess() == 0));
        // The member's message body is parsed into MessageBodyEntity to get the uploaded file's
        // key.
        com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity body = com.alibaba.fastjson.JSON.parseObject(
                received.stream().filter(m -> m.getBody().contains("合影.png")).findFirst().get().getBody(),
                com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity.class);
        java.io.File copy = new java.io.File(session.app.getCacheDir(), "copy.png");
        // Downloading by that key with the token must return exactly the bytes written, proving
        // the upload stored the file unchanged.
        assertTrue(com.mirotix.ynmessager.util.FileUtil.downloadFile(com.mirotix.ynmessager.util.address.URLs.THIRD_DOWNLOAD_FILE
                + "?fileId=" + body.getImages().get(0).getKey() + "&token=" + com.mirotix.ynmessager.util.V8TokenManager.sToken, copy));
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), java.nio.file.Files.readAllBytes(copy.toPath()));
        // a tap on the picture opens it full-screen from the server's file service
        assertTrue(TestServer.waitFor(() -> shows(chat.get(), "[图片] 合影.png")));
        // Clears earlier started activities so the next one recorded is the one the tap starts.
        shadow.clearNextStartedActivities();
        RunApp.tap(chat.get(), "[图片] 合影.png");
        android.content.Intent full = shadow.getNextStartedActivity();
        assertEquals(com.mirotix.ynmessager.imageloader.ImageDetailActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen view loads the picture from the same download address and file id.
        assertTrue(full.getStringExtra("url").startsWith(com.mirotix.ynmessager.util.address.URLs.THIRD_DOWNLOAD_FILE
                + "?fileId=" + body.getImages().get(0).getKey()));
        lisi.disconnect();
    }

    /** Another member's voice message shows in the chat, and a tap plays it from the server (AudioDialog). */
    @Test
    public void voiceMessageOfAnotherMemberPlaysFromTheServer() throws Exception {
        java.io.File voice = new java.io.File(session.app.getCacheDir(), "voice.m4a");
        java.nio.file.Files.write(voice.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The file is uploaded first so its key can be put into the member's message; element 0 of
        // the returned array is that key.
        String key = com.mirotix.ynmessager.util.FileUtil.uploadTransFile(java.text.MessageFormat.format(
                com.mirotix.ynmessager.util.address.URLs.TRANS_UPLOAD_FILE, com.mirotix.ynmessager.util.V8TokenManager.sToken,
                "voice.m4a", "1002"), voice)[0];
        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g1001", 8);
        XMPPConnection lisi = session.member("1002");
        Message message = new Message("g1001@group.im.ynedut", Message.Type.groupchat);
        // The body refers to the voice file only through the key and name in files, with empty
        // content.
        message.setBody("{\"content\":\"\",\"sendName\":\"李四\",\"msgType\":25,\"files\":[{\"key\":\"" + key
                + "\",\"name\":\"voice.m4a\"}]}");
        lisi.sendPacket(message);
        assertTrue(TestServer.waitFor(() -> shows(chat.get(), "[语音]")));
        RunApp.findText(chat.get().getWindow().getDecorView(), "[语音]").performClick();
        com.mirotix.ynmessager.view.audio.AudioView player = chat.get().findViewById(R.id.audio_view);
        // The player's data source is set once the tap is handled, and it must point at the
        // uploaded file by its key.
        assertTrue(TestServer.waitFor(() -> player.getDataSource() != null));
        assertTrue(player.getDataSource().contains("fileId=" + key));
        lisi.disconnect();
    }
}
