/*
 * Tests XmppConnService against the StandInServer's XMPP side. Before each test the service is
 * created and started as the logged-in user 1001, and the test waits until XmppConnectionManager's
 * singleton connection is authenticated. After each test the service is destroyed. A second Smack
 * connection, logged in as 1002, sends traffic through the server. One test checks that a group
 * chat message reaches a callback registered under the group id. The other checks that a
 * group-creation IQ leaves the group and its three members in the local GreenDao store and sends a
 * broadcast naming the group.
 */
package com.mirotix.ynmessager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.smack.ReceiveMessageCallBack;
import com.mirotix.ynmessager.smack.ReqIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XmppConnServiceTest {

    private StandInServer server;
    private XmppConnService service;
    private XmppConnectionManager manager;

    /** After login the service connects as the stored user (张三, 1001). */
    @Before
    public void connect() throws Exception {
        server = TestServer.get();
        TestServer.loggedIn(server);

        // startCommand passes flags 0 and start id 1. The connection is then checked by polling
        // below, not right after this call.
        service = Robolectric.buildService(XmppConnService.class).create().startCommand(0, 1).get();
        // A process-wide singleton: the tests reach the service's connection through it, not
        // through a field of the service.
        manager = XmppConnectionManager.getInstance();
        assertTrue(TestServer.waitFor(() -> manager.getConnection() != null && manager.getConnection().isAuthenticated()));
        assertEquals("im.ynedut", manager.getServiceName());
    }

    @After
    public void disconnect() {
        // Runs after every test, pass or fail, ending the service started in connect.
        service.onDestroy();
    }

    private XMPPConnection lisi() throws Exception {
        // A plain Smack connection to the same host and port, separate from the app's singleton.
        // It logs in as user 1002 with resource "test".
        XMPPConnection lisi = new XMPPConnection(new ConnectionConfiguration(server.host(), server.xmppPort(), "im.ynedut"));
        lisi.connect();
        lisi.login("1002", "123456", "test");
        return lisi;
    }

    /** A group message the server routes reaches the chat's callback. */
    @Test
    public void groupMessageReachesTheChatCallback() throws Exception {

        // The callback may run on a connection thread rather than the test thread, so the entity
        // is handed across through an AtomicReference.
        AtomicReference<GroupChatMsgEntity> received = new AtomicReference<>();
        // Registered before lisi connects and sends, so a message routed at once is not missed.
        // The key is the bare group id, which matches getGroupId below.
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

        XMPPConnection lisi = lisi();
        Message message = new Message("g1001@group.im.ynedut", Message.Type.groupchat);
        // The body is JSON that the app turns into a GroupChatMsgEntity; sendName and content
        // travel inside it, not as XMPP fields.
        message.setBody("{\"content\":\"开会了\",\"sendName\":\"李四\",\"msgType\":0}");
        lisi.sendPacket(message);

        assertTrue(TestServer.waitFor(() -> received.get() != null));
        // The packet id given to the Message when it was built must come through the server
        // unchanged.
        assertEquals(message.getPacketID(), received.get().getPacketId());
        assertEquals("g1001", received.get().getGroupId());
        lisi.disconnect();
    }

    /** A discussion group another member creates is stored in the user's contacts and announced. */
    @Test
    public void groupCreatedByAnotherMemberIsStoredAndAnnounced() throws Exception {
        XMPPConnection lisi = lisi();
        ReqIQ create = new ReqIQ();
        create.setType(IQ.Type.SET);
        create.setTo("admin@im.ynedut");
        create.setNameSpace("com:mirotix:group");
        create.setAction(1);
        // The creator 1002 is not in memberList, yet the loop below expects 1002 to be stored as a
        // member beside 1001 and 1003.
        create.setParamsJson("{\"desc\":\"\",\"groupType\":\"2\",\"memberList\":[\"1001\",\"1003\"],"
                + "\"subject\":\"周会\",\"naturalName\":\"周会\"}");
        lisi.sendPacket(create);

        Application app = RuntimeEnvironment.getApplication();
        GreenDaoManager dao = GreenDaoManager.getInstance(app);
        // The test waits on the broadcast, not the database, so the reads below assume the store
        // is already written by the time the broadcast is sent.
        assertTrue(TestServer.waitFor(() -> announced(app) != null));
        // Takes the first group the query returns for 9, which assumes this is the only such group
        // stored.
        ContactGroup group = dao.queryGroupList(app, 9).get(0);
        assertEquals("周会", group.getNaturalName());
        for (String member : new String[]{"1001", "1002", "1003"}) {
            assertNotNull(dao.getContactGroupUserById(app, group.getGroupName(), member, 9));
        }
        // The groupId extra must equal the group name held in the store. The test learns that name
        // only from the stored group, not from the request.
        assertEquals(group.getGroupName(), announced(app).getStringExtra("groupId"));
        lisi.disconnect();
    }

    private static Intent announced(Application app) {
        // Robolectric keeps every broadcast sent. The first with the create action is returned, or
        // null while none has been sent, which keeps waitFor polling.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "ynmsg.group.create".equals(i.getAction())).findFirst().orElse(null);
    }
}
