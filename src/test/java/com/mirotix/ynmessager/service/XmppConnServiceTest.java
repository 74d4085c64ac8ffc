package com.mirotix.ynmessager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.ReceiveMessageCallBack;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XmppConnServiceTest {

    /** After login the service connects as the stored user; a group message the server routes reaches the chat's callback. */
    @Test
    public void groupMessageReachesTheChatCallback() throws Exception {
        StandInServer server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        LastLoginUserSP user = LastLoginUserSP.getInstance(app);
        user.saveLoginUser("1001", "zhangsan", "张三", 1, "123456");
        JSONObject info = new JSONObject();
        info.put("openFireHost", "127.0.0.1:" + server.xmppPort());
        user.saveServerInfo(info);

        XmppConnService service = Robolectric.buildService(XmppConnService.class).create().startCommand(0, 1).get();
        XmppConnectionManager manager = XmppConnectionManager.getInstance();
        assertTrue(TestServer.waitFor(() -> manager.getConnection() != null && manager.getConnection().isAuthenticated()));
        assertEquals("im.ynedut", manager.getServiceName());

        AtomicReference<GroupChatMsgEntity> received = new AtomicReference<>();
        manager.addReceiveMessageCallBack("g1001", new ReceiveMessageCallBack() {
            public void reveiveSubjects(Packet packet) {
            }

            public void receivedMessage(GroupChatMsgEntity groupMsgEntity) {
                received.set(groupMsgEntity);
            }

            public void receivedMessage(P2PChatMsgEntity p2PMsgEntity) {
            }

            public void receiveRevocationMessage(Revocation revocation) {
            }
        });

        XMPPConnection lisi = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", server.xmppPort(), "im.ynedut"));
        lisi.connect();
        lisi.login("1002", "123456", "test");
        Message message = new Message("g1001@group.im.ynedut", Message.Type.groupchat);
        message.setBody("{\"content\":\"开会了\",\"sendName\":\"李四\",\"msgType\":0}");
        lisi.sendPacket(message);

        assertTrue(TestServer.waitFor(() -> received.get() != null));
        assertEquals(message.getPacketID(), received.get().getPacketId());
        assertEquals("g1001", received.get().getGroupId());
        lisi.disconnect();
        service.onDestroy();
    }
}
