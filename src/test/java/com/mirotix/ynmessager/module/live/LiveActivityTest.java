package com.mirotix.ynmessager.module.live;

import static org.junit.Assert.assertEquals;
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
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.service.XmppConnService;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.MessageUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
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

    private StandInServer server;
    private ActivityController<LiveActivity> controller;
    private XMPPConnection lisi;
    private PacketCollector lisiMessages;

    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
        if (lisi != null) lisi.disconnect();
    }

    /** Logged in as 张三 with the main XMPP connection up, enters the meeting as the details screen does. */
    private LiveActivity enter(String meetingId, String roomNo, int state) throws Exception {
        server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        LastLoginUserSP user = LastLoginUserSP.getInstance(app);
        user.saveUserServicesAddress(server.address());
        user.saveLoginUser("1001", "zhangsan", "张三", 1, "123456");
        JSONObject info = new JSONObject();
        info.put("loginServiceUrl", server.address());
        info.put("openFireHost", server.host() + ":" + server.xmppPort());
        user.saveServerInfo(info);
        GreenDaoManager.setDbName("1001");
        Robolectric.buildService(XmppConnService.class).create().startCommand(0, 1);
        assertTrue(TestServer.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
                && XmppConnectionManager.getInstance().getConnection().isAuthenticated()));
        Intent intent = new Intent(app, LiveActivity.class);
        intent.putExtra("groupId", roomNo);
        intent.putExtra("mettingId", meetingId);
        intent.putExtra("state", state);
        intent.putExtra("userSign", "sign");
        intent.putExtra("domain", "live.center.example");
        intent.putExtra("sdkAppId", 1400188366);
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        return controller.get();
    }

    /** 李四 on the live port, in the meeting's room as the app joins it. */
    private void lisiJoins(String roomNo) throws Exception {
        lisi = new XMPPConnection(new ConnectionConfiguration(server.host(), 6000, "im.ynedut"));
        lisi.connect();
        lisi.login("lisi", "123456", "live");
        lisiMessages = lisi.createPacketCollector(new PacketTypeFilter(Message.class));
        Presence join = new Presence(Presence.Type.available);
        join.setxNameSpace("http://jabber.org/protocol/muc");
        join.setTo(JIDUtil.getLiveJIDByAccount(roomNo, "1002"));
        lisi.sendPacket(join);
    }

    private static String text(LiveActivity live, int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /** L12: the presenter enters: the meeting is loaded, the live connection joins its room, the counter shows 1 of 3. */
    @Test
    public void presenterEntersTheMeetingRoom() throws Exception {
        LiveActivity live = enter("M5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> "1/3".equals(text(live, R.id.live_menber_num))));
        assertEquals("视频周例会", text(live, R.id.tv_live_title));
    }

    /** L17: a member who joins the room is counted in, and out again when he leaves. */
    @Test
    public void membersInTheRoomAreCounted() throws Exception {
        LiveActivity live = enter("M5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> "1/3".equals(text(live, R.id.live_menber_num))));
        lisiJoins("100000005");
        assertTrue(TestServer.waitFor(() -> "2/3".equals(text(live, R.id.live_menber_num))));
        lisi.disconnect();
        assertTrue(TestServer.waitFor(() -> "1/3".equals(text(live, R.id.live_menber_num))));
    }

    /** The next message 李四 gets whose body holds the text, or null. */
    private Message lisiGets(String text) {
        for (Packet p; (p = lisiMessages.nextResult(10000)) != null; ) {
            Message m = (Message) p;
            if (m.getBody() != null && m.getBody().contains(text)) return m;
        }
        return null;
    }

    /** L14: a text 李四 sends to the room shows in the chat; 张三's text reaches the room. */
    @Test
    public void chatInTheMeeting() throws Exception {
        LiveActivity live = enter("M5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> "1/3".equals(text(live, R.id.live_menber_num))));
        lisiJoins("100000005");
        assertTrue(TestServer.waitFor(() -> "2/3".equals(text(live, R.id.live_menber_num))));
        Message hello = new Message(JIDUtil.getLiveSendTo("100000005"), Message.Type.groupchat);
        hello.setBody("{\"content\":\"大家好\",\"sendName\":\"李四\",\"msgType\":101,\"video\":{\"mettingId\":\"M5\"}}");
        lisi.sendPacket(hello);
        androidx.recyclerview.widget.RecyclerView chat = live.findViewById(R.id.rv_live_chat);
        assertTrue(TestServer.waitFor(() -> chat.getAdapter().getItemCount() == 1));
        assertEquals("李四", ((com.mirotix.ynmessager.module.live.adapter.LiveChatAdapter) chat.getAdapter()).getItem(0).getSenderName());

        ((TextView) live.findViewById(R.id.et_sendmessage)).setText("收到");
        live.findViewById(R.id.btn_send).performClick();
        Message reply = lisiGets("收到");
        assertTrue(reply != null);
        assertEquals(Message.Type.groupchat, reply.getType());
    }

    /** L15: 李四 asks for the floor (action 12, as his app sends it); 张三 sees the raised hand, grants it from the member list (action 28 to 李四). */
    @Test
    public void floorAskedAndGranted() throws Exception {
        LiveActivity live = enter("M5", "100000005", 1);
        assertTrue(TestServer.waitFor(() -> "1/3".equals(text(live, R.id.live_menber_num))));
        lisiJoins("100000005");
        assertTrue(TestServer.waitFor(() -> "2/3".equals(text(live, R.id.live_menber_num))));
        MessageVideoEntity video = new MessageVideoEntity();
        video.setMettingId("M5");
        video.setPresenter("1001");
        com.mirotix.ynmessager.greendao.entity.User me = new com.mirotix.ynmessager.greendao.entity.User();
        me.setUserNo("1002");
        me.setUserName("李四");
        lisi.sendPacket(MessageUtil.getVideoMessageP2PWithNoSubject("100000005", video, "12", 45, "1002", "1001",
                Message.Type.chat, "李四申请发言", me, true));
        assertTrue(TestServer.waitFor(() -> live.findViewById(R.id.lin_live_raise_content).getVisibility() == View.VISIBLE));

        live.findViewById(R.id.lin_live_raise_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView members = live.getFragmentManager().findFragmentByTag("meeting").getView().findViewById(R.id.rv_live_meeting);
        members.measure(0, 0);
        members.layout(0, 0, 480, 2000);
        View agree = null;
        for (int i = 0; i < members.getChildCount(); i++) {
            View row = members.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_meeting_name);
            if (name != null && "李四".equals(name.getText().toString())) agree = row.findViewById(R.id.btn_live_speak_agree);
        }
        agree.performClick();
        Message granted = lisiGets("\"action\":\"28\"");
        assertTrue(granted != null);
        assertEquals(Message.Type.chat, granted.getType());
    }
}
