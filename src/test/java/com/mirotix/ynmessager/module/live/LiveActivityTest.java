/*
 * Runs the live meeting screen under Robolectric as the presenter, user 1001, against the server
 * from TestServer. enter() logs in, starts XmppConnService, waits for the main connection to
 * authenticate, obtains the IM token, sets the self user and only then builds LiveActivity from
 * the same extras the details screen passes. lisiJoins() opens a second connection for user 1002
 * inside the meeting's room, and lisiGets() drains the messages collected on it. Every test first
 * waits for the member counter to read "1/", which shows the screen has joined its room, before
 * anything else can count or reach the room. leave() tears down the screen and that second
 * connection after each test.
 */
package com.mirotix.ynmessager.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.live.manager.ImTokenManager;
import com.mirotix.ynmessager.module.live.presenter.HttpXmppPresenterImpl;
import com.mirotix.ynmessager.service.XmppConnService;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.JIDUtil;

import com.zhihu.matisse.Matisse;

import java.util.ArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/** The meeting screen as 张三 (1001, presenter) against the stand-in server; 李四 (1002) joins with a live connection of his own. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * Set by enter() from TestServer.get(); later helpers pass it to TestServer to open more
     * connections.
     */
    private StandInServer server;
    /**
     * A test that destroys the screen itself sets this to null, so leave() does not drive the
     * lifecycle a second time.
     */
    private ActivityController<LiveActivity> controller;
    /**
     * Connection of user 1002, opened only by tests that call lisiJoins().
     */
    private XMPPConnection lisi;
    /**
     * Collects every Message packet that reaches user 1002's connection from the moment it is
     * created, so messages sent before creation are not seen.
     */
    private PacketCollector lisiMessages;

    /**
     * Runs after each test: the pause, stop, destroy order follows the activity lifecycle, and
     * disconnecting user 1002 ends his room presence along with the connection.
     */
    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
        if (lisi != null) lisi.disconnect();
    }

    /** Logged in as 张三 with the main XMPP connection up, enters the meeting as the details screen does. */
    private LiveActivity enter(String meetingId, String roomNo, int state) throws Exception {
        // enter() assigns the server, so each test must call enter() before lisiJoins() or
        // serverStatus().
        server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(server);
        // startCommand(0, 1) drives the service's start path, which opens the main XMPP connection
        // the screen relies on.
        Robolectric.buildService(XmppConnService.class).create().startCommand(0, 1);
        // The waitFor result is asserted, so a connection that never authenticates fails the test
        // here rather than somewhere inside the screen.
        assertTrue(TestServer.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
                && XmppConnectionManager.getInstance().getConnection().isAuthenticated()));
        // as the details screen (IM token) and the main screen's sync (the user) leave it
        ImTokenManager.sToken = null;
        // The token is fetched for the server info code of the last logged-in user, and clearing
        // sToken just before makes this obtain the one that sets it.
        ImTokenManager.obtain(LastLoginUserSP.getServerInfoCode(app));
        com.mirotix.ynmessager.greendao.entity.User self = new com.mirotix.ynmessager.greendao.entity.User();
        self.setUserNo("1001");
        self.setUserName("张三");
        // The self user is set directly with user number 1001 so the screen treats the logged-in
        // user as the presenter of the seeded meetings.
        com.mirotix.ynmessager.app.AppController.getInstance().mSelfUser = self;
        Intent intent = new Intent(app, LiveActivity.class);
        intent.putExtra("groupId", roomNo);
        // The key is spelled "mettingId" exactly, as the screen reads it.
        intent.putExtra("mettingId", meetingId);
        // Tests pass 1 for meeting m5, which is already running, and 2 for m6, which has not
        // started.
        intent.putExtra("state", state);
        intent.putExtra("userSign", "sign");
        intent.putExtra("domain", "live.center.example");
        intent.putExtra("sdkAppId", 1400188366);
        // setup() takes the activity through create, start and resume, so its views and presenter
        // exist once this returns.
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        return controller.get();
    }

    /** 李四 on the live port, in the meeting's room as the app joins it. */
    private void lisiJoins(String roomNo) throws Exception {
        // Logs in as account "lisi" with user number 1002 and joins the given room on the live
        // port.
        lisi = TestServer.joinsMeeting(server, "lisi", "123456", "1002", roomNo);
        // Created right after joining, so room messages sent after the join are kept until
        // lisiGets() reads them.
        lisiMessages = lisi.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    /**
     * Casts the found view to TextView, so the id must belong to a text view on the screen.
     */
    private static String text(LiveActivity live, int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /** The presenter enters: the meeting is loaded, the live connection joins its room, the counter shows him in. */
    @Test
    public void presenterEntersTheMeetingRoom() throws Exception {
        LiveActivity live = enter("m5", "100000005", 1);
        // Only the part before the slash is checked; "1/" means the presenter alone is counted in
        // the room.
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
        assertEquals("视频周例会", text(live, R.id.tv_live_title));
    }

    /** Closing the meeting screen ends its presenter's receipt thread. */
    @Test
    public void closingTheScreenEndsTheReceiptThread() throws Exception {
        LiveActivity live = enter("m5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
        // The receipt thread is a private field of HttpXmppPresenterImpl, so it is read through
        // reflection.
        java.lang.reflect.Field field = HttpXmppPresenterImpl.class.getDeclaredField("mReceiptThread");
        field.setAccessible(true);
        // The thread reference is taken before destroy, so it can still be checked after the
        // screen is gone.
        Thread receipts = (Thread) field.get(live.httpXmppPresenter);
        controller.pause().stop().destroy();
        // Nulling the controller keeps leave() from destroying the screen a second time.
        controller = null;
        // Polls for at most 100 × 50 ms = 5 seconds and stops early once the thread has ended.
        for (int i = 0; i < 100 && receipts.isAlive(); i++) Thread.sleep(50);
        assertFalse(receipts.isAlive());
    }

    /** A member who joins the room is counted in, and out again when he leaves. */
    @Test
    public void membersInTheRoomAreCounted() throws Exception {
        LiveActivity live = enter("m5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
        lisiJoins("100000005");
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("2/")));
        // Disconnecting removes user 1002 from the room, so the counter must drop back from "2/"
        // to "1/".
        lisi.disconnect();
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
    }

    /** The next message 李四 gets whose body (or, with none, subject) holds the text (the app's work going on meanwhile), or null. */
    private Message lisiGets(String text) throws InterruptedException {
        // A one-element array lets the lambda store the match it finds.
        Message[] found = new Message[1];
        TestServer.waitFor(() -> {
            // nextResult(1) waits at most 1 ms, so each pass drains what has already arrived and
            // then returns to waitFor for another try. Messages that do not match are taken from
            // the collector and lost, so a later lisiGets cannot find them.
            for (Packet p; found[0] == null && (p = lisiMessages.nextResult(1)) != null; ) {
                Message m = (Message) p;
                // The body is used whenever it is present and the subject only when the body is
                // null; floorGrantedAgainReplacesTheSpeaker reads the speaker list from a subject.
                String said = m.getBody() != null ? m.getBody() : m.getSubject();
                if (said != null && said.contains(text)) found[0] = m;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A text 李四 sends to the room shows in the chat; 张三's text reaches the room. */
    @Test
    public void chatInTheMeeting() throws Exception {
        LiveActivity live = enter("m5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
        lisiJoins("100000005");
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("2/")));
        // A groupchat addressed to the room's address as JIDUtil.getLiveSendTo builds it for room
        // 100000005.
        Message hello = new Message(JIDUtil.getLiveSendTo("100000005"), Message.Type.groupchat);
        hello.setBody("{\"content\":\"大家好\",\"sendName\":\"李四\",\"msgType\":101,\"video\":{\"mettingId\":\"m5\"}}");
        lisi.sendPacket(hello);
        androidx.recyclerview.widget.RecyclerView chat = live.findViewById(R.id.rv_live_chat);
        // Exactly one chat item is expected, so the screen itself adds no row to the chat before
        // this message.
        assertTrue(TestServer.waitFor(() -> chat.getAdapter().getItemCount() == 1));
        assertEquals("李四", ((com.mirotix.ynmessager.module.live.adapter.LiveChatAdapter) chat.getAdapter()).getItem(0).getSenderName());

        ((TextView) live.findViewById(R.id.et_sendmessage)).setText("收到");
        // The text typed into et_sendmessage is sent by the send button, and user 1002 must then
        // receive it as a room groupchat.
        live.findViewById(R.id.btn_send).performClick();
        Message reply = lisiGets("收到");
        assertTrue(reply != null);
        assertEquals(Message.Type.groupchat, reply.getType());

        // a picture from the gallery: uploaded to the server, its key sent to the room
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
        java.nio.file.Files.write(picture.toPath(), "picture bytes".getBytes("UTF-8"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // Request code 10 with the selection-path extra is what the gallery picker hands back to
        // this screen.
        live.onActivityResult(10, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        Message image = lisiGets("Msg_Phone");
        // The room message carries the uploaded file's key as images[0].key in its JSON body.
        String key = com.alibaba.fastjson.JSON.parseObject(image.getBody()).getJSONArray("images").getJSONObject(0).getString("key");
        // Downloading by that key with the IM token must return the exact bytes written, which
        // proves the upload reached the server.
        okhttp3.Request download = new okhttp3.Request.Builder().url(com.mirotix.ynmessager.util.address.URLs.GET_LIVE_FILE_DOWNLOAD
                + "?fastDFSId=" + key + "&access_token=" + ImTokenManager.sToken).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(download).execute()) {
            assertEquals("picture bytes", response.body().string());
        }
    }

    /** 李四 asks for the floor (action 12, as his app sends it); 张三 sees the raised hand, grants it from the member list (action 28 to 李四). */
    @Test
    public void floorAskedAndGranted() throws Exception {
        LiveActivity live = enter("m5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
        lisiJoins("100000005");
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("2/")));
        // Arguments are room, meeting, presenter 1001, and the asker 1002 with his display name.
        TestServer.raiseHand(lisi, "100000005", "m5", "1001", "1002", "李四");
        assertTrue(TestServer.waitFor(() -> live.findViewById(R.id.lin_live_raise_content).getVisibility() == View.VISIBLE));
        // The banner's text carries the number of raised hands, here 1.
        assertEquals("有1人举手发言", text(live, R.id.tv_live_raise_num));

        live.findViewById(R.id.lin_live_raise_content).performClick();
        // Idling the main looper runs the fragment transaction the click posted, so the member
        // list exists before memberRow() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        memberRow(live, "李四").findViewById(R.id.btn_live_speak_agree).performClick();
        // The grant goes to user 1002 as a one-to-one chat message, not to the room.
        Message granted = lisiGets("\"action\":\"28\"");
        assertTrue(granted != null);
        assertEquals(Message.Type.chat, granted.getType());
    }

    /** The row of the member list (open) that shows the name, laid out anew. */
    private static View memberRow(LiveActivity live, String name) {
        // The list lives in the fragment tagged "meeting". measure(0, 0) passes UNSPECIFIED specs,
        // and layout over 480 × 2000 px makes the RecyclerView bind its rows as children; rows
        // below that height are not searched.
        RecyclerView members = live.getFragmentManager().findFragmentByTag("meeting").getView().findViewById(R.id.rv_live_meeting);
        members.measure(0, 0);
        members.layout(0, 0, 480, 2000);
        for (int i = 0; i < members.getChildCount(); i++) {
            TextView shown = members.getChildAt(i).findViewById(R.id.tv_meeting_name);
            if (shown != null && name.equals(shown.getText().toString())) return members.getChildAt(i);
        }
        // Returns null when no laid-out row shows the name, so a caller's findViewById on it then
        // throws.
        return null;
    }

    /** The floor granted to 孙七 while 李四 speaks: the room's speakers become 孙七 and the presenter, 李四 no more. */
    @Test
    public void floorGrantedAgainReplacesTheSpeaker() throws Exception {
        LiveActivity live = enter("m5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
        lisiJoins("100000005");
        // A third connection, user 1005, joins the same room, which takes the counter to "3/".
        XMPPConnection sunqi = TestServer.joinsMeeting(server, "sunqi", "123456", "1005", "100000005");
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("3/")));
        TestServer.raiseHand(lisi, "100000005", "m5", "1001", "1002", "李四");
        TestServer.raiseHand(sunqi, "100000005", "m5", "1001", "1005", "孙七");
        // Both raised hands must be counted before the first grant, so the banner reads 2.
        assertTrue(TestServer.waitFor(() -> "有2人举手发言".equals(text(live, R.id.tv_live_raise_num))));
        live.findViewById(R.id.lin_live_raise_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        memberRow(live, "李四").findViewById(R.id.btn_live_speak_agree).performClick();
        assertTrue(lisiGets("\"action\":\"28\"") != null);
        // Reopening the member list and waiting for the stop-speak button on user 1002's row shows
        // the screen has him as a speaker before the second grant.
        live.findViewById(R.id.btn_live_group).performClick();
        assertTrue(TestServer.waitFor(() -> memberRow(live, "李四").findViewById(R.id.btn_live_speak_stop_speak).getVisibility() == View.VISIBLE));

        memberRow(live, "孙七").findViewById(R.id.btn_live_speak_agree).performClick();
        // The first message user 1002 receives that mentions 1005 is the announcement of the new
        // speakers.
        Message speakers = lisiGets("1005");
        // Closed before the assertion, because leave() only knows the connection of user 1002.
        sunqi.disconnect();
        // The subject holds the room's speakers, and 1002 must no longer be among them.
        assertFalse(speakers.getSubject().contains("1002"));
    }

    /** The meeting's status as the server has it. */
    private int serverStatus(String meetingId) throws Exception {
        // Uses the app's main token from NewTokenManager, not the IM token.
        String token = com.mirotix.ynmessager.manager.NewTokenManager.getInstance(RuntimeEnvironment.getApplication()).myToken;
        okhttp3.Request request = new okhttp3.Request.Builder().url(com.mirotix.ynmessager.util.address.URLs.METTING_INFO
                + "?mettingId=" + meetingId + "&access_token=" + token).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            // Reads result.status from the meeting-info reply; these tests see 2 before start, 1
            // once started and 4 once ended.
            return com.alibaba.fastjson.JSON.parseObject(response.body().string()).getJSONObject("result").getIntValue("status");
        }
    }

    /** The presenter starts a meeting not yet started (the server records it, the members get the notice), then ends it (recorded, the room told). */
    @Test
    public void presenterStartsAndEndsTheMeeting() throws Exception {
        // Meeting m6 is entered in state 2, not started yet.
        LiveActivity live = enter("m6", "100000006", 2);
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
        // A main, non-live connection for user 1002 on the server's XMPP port and domain
        // "im.ynedut", since the start notice goes to members rather than to the room.
        XMPPConnection lisiMain = new XMPPConnection(new ConnectionConfiguration(server.host(), server.xmppPort(), "im.ynedut"));
        lisiMain.connect();
        lisiMain.login("lisi", "123456", "android");
        // The collector is created before the meeting starts, so the notice cannot arrive unseen.
        PacketCollector notices = lisiMain.createPacketCollector(new PacketTypeFilter(Message.class));
        lisiJoins("100000006");
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("2/")));
        assertEquals(2, serverStatus("m6"));

        // The blue hand button starts the meeting; both the screen's state and the server's status
        // must become 1.
        live.findViewById(R.id.btn_live_hand_blue).performClick();
        assertTrue(TestServer.waitFor(() -> live.getMettingState() == 1));
        assertEquals(1, serverStatus("m6"));
        // Waits up to 10 s for the first message on the main connection.
        Message notice = (Message) notices.nextResult(10000);
        // Closed before the assertion so a failing check leaves no connection open.
        lisiMain.disconnect();
        assertTrue(notice.getBody().contains("\"action\":\"3\""));

        live.findViewById(R.id.btn_live_hand_red).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The red button opens the exit dialog tagged "exit"; its quit button ends the meeting.
        live.getFragmentManager().findFragmentByTag("exit").getView().findViewById(R.id.btn_live_exit_quit).performClick();
        // The status is polled because ending is asynchronous; a failed request counts as not yet
        // ended.
        assertTrue(TestServer.waitFor(() -> {
            try {
                return serverStatus("m6") == 4;
            } catch (Exception e) {
                return false;
            }
        }));
        // Once ended, the room gets action 4.
        assertTrue(lisiGets("\"action\":\"4\"") != null);
    }

    /** The presenter adds 王五 (1003) from the member list's person picker: the server has him, the room is told (action 30). */
    @Test
    public void presenterAddsAParticipant() throws Exception {
        LiveActivity live = enter("m5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("1/")));
        lisiJoins("100000005");
        assertTrue(TestServer.waitFor(() -> text(live, R.id.live_menber_num).startsWith("2/")));
        live.findViewById(R.id.btn_live_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add button in the member list starts SelectPersonActivity for a result.
        live.getFragmentManager().findFragmentByTag("meeting").getView().findViewById(R.id.add_person).performClick();
        Intent picker = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(SelectPersonActivity.class.getName(), picker.getComponent().getClassName());
        // A picked person needs only the user number and the display name to be added.
        com.mirotix.ynmessager.module.live.item.Node wangwu = new com.mirotix.ynmessager.module.live.item.Node();
        wangwu.setUserNo("1003");
        wangwu.setFileName("王五");
        java.util.ArrayList<com.mirotix.ynmessager.module.live.item.Node> picked = new java.util.ArrayList<>();
        picked.add(wangwu);
        // The result is delivered under the "add_person" key, the same way the picker returns it.
        shadowOf(live).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("add_person", picked));

        // The room hears action 30 first, and the server's meeting info then lists userId 1003.
        assertTrue(lisiGets("\"action\":\"30\"") != null);
        String token = com.mirotix.ynmessager.manager.NewTokenManager.getInstance(RuntimeEnvironment.getApplication()).myToken;
        okhttp3.Request request = new okhttp3.Request.Builder().url(com.mirotix.ynmessager.util.address.URLs.METTING_INFO
                + "?mettingId=m5&access_token=" + token).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"userId\":\"1003\""));
        }
    }
}
