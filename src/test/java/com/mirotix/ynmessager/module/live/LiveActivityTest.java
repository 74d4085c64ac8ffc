package com.mirotix.ynmessager.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.service.XmppConnService;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.JIDUtil;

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
}
