package com.mirotix.ynmessager.module.groupsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.ChatSession;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    private ChatSession session;

    @Before
    public void setUp() throws Exception {
        session = new ChatSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    private List<GroupChatMsgEntity> stored(String groupId) {
        return session.dao.getGroupChatMsgEntitiesByPage(session.app, groupId, 0, 40);
    }

    private GroupChatMsgEntity storedText(String groupId, String text) {
        for (GroupChatMsgEntity e : stored(groupId)) {
            if (e.getMessage() != null && e.getMessage().contains(text)) return e;
        }
        return null;
    }

    private static GroupChatActivity send(ActivityController<GroupChatActivity> chat, String text) {
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText(text);
        chat.get().findViewById(R.id.btn_send).performClick();
        return chat.get();
    }

    /** J24: a sent text is marked delivered when the server's receipt comes. */
    @Test
    public void sentTextIsDeliveredByTheReceipt() throws Exception {
        send(session.open(GroupChatActivity.class, "g1001", 8), "大家好");
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "大家好") != null
                && storedText("g1001", "大家好").getIsSuccess() == 0));
    }

    /** J25: another member's message, with no chat open, counts on the recent row; opening the chat clears it. */
    @Test
    public void messageOfAnotherMemberCountsUnreadOnTheRecentRow() throws Exception {
        session.server.say("lisi", "g1001", "收到");
        RecyclerView recent = session.main.get().findViewById(R.id.rv_recent_chats);
        assertTrue(TestServer.waitFor(() -> recent.getAdapter().getItemCount() == 1));
        recent.measure(0, 0);
        recent.layout(0, 0, 480, 800);
        TextView unread = recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recent_unread);
        assertEquals("1", unread.getText().toString());

        ActivityController<GroupChatActivity> chat = session.open(GroupChatActivity.class, "g1001", 8);
        assertEquals(0, session.dao.isChatExist(session.app, "g1001", 2).getUnReadCount());
        session.server.say("lisi", "g1001", "再说一句");
        assertTrue(TestServer.waitFor(() -> storedText("g1001", "再说一句") != null));
        chat.pause().stop().destroy();
        assertTrue(TestServer.waitFor(() -> "".contentEquals(((TextView) recent.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_recent_unread)).getText())));
    }
}
