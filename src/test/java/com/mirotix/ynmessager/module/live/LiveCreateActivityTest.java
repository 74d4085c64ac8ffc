/*
 * Checks the older meeting form in LiveCreateActivity: a group picked in LiveAddActivity is
 * invited to a meeting started at once, and a member hears of it. The ChatSession rule supplies
 * the logged-in session and the member connection. The picker is built from the intent the form
 * started, its result is fed back to the form, and the test then waits for the announcement on the
 * member's connection.
 */
package com.mirotix.ynmessager.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.mirotix.ynmessager.ChatSession;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.RunApp;
import com.mirotix.ynmessager.TestServer;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs under Robolectric so the form and the picker run in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCreateActivityTest {

    /**
     * JUnit applies the rule around each test, so the session is in place before the test body
     * runs.
     */
    @Rule
    public ChatSession session = new ChatSession();

    /** The older meeting form: the group picked in its picker is invited to a meeting started at once, which the server stores and the group hears of. */
    @Test
    public void meetingForThePickedGroupIsAnnouncedInIt() throws Exception {
        // Connection of member 1002, used to listen for the announcement.
        XMPPConnection lisi = session.member("1002");
        // The listener runs on the connection's thread while the test reads, so a
        // CopyOnWriteArrayList is used.
        List<String> received = new CopyOnWriteArrayList<>();
        // With a null filter, Smack hands every packet to the listener; each one is kept as its
        // XML text.
        lisi.addPacketListener(packet -> received.add(packet.toXML()), null);
        LiveCreateActivity form = Robolectric.buildActivity(LiveCreateActivity.class).setup().get();
        form.findViewById(R.id.add_create_member_view).performClick();
        // The activity the form started for a result is captured so the picker can be built from
        // its exact intent.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        LiveAddActivity picker = Robolectric.buildActivity(LiveAddActivity.class, pick.intent).setup().get();
        RunApp.tap(picker, "全校教师群");
        // Tapping a group finishes the picker at once.
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are delivered back, as the system would after it
        // finishes.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("全校教师群", ((TextView) form.findViewById(R.id.add_create_member)).getText().toString());
        // The compere defaults to the logged-in user's name.
        assertEquals("张三", ((TextView) form.findViewById(R.id.add_create_compere)).getText().toString());

        ((EditText) form.findViewById(R.id.add_create_title)).setText("临时碰头会");
        form.findViewById(R.id.add_live_cerate_start).performClick();
        // A packet must carry both the new title and "g1001"; each waitFor pass rescans every
        // packet received so far.
        assertTrue(TestServer.waitFor(() -> received.stream().anyMatch(x -> x.contains("临时碰头会") && x.contains("g1001"))));
        // The form finishes once the meeting has been started.
        assertTrue(TestServer.waitFor(form::isFinishing));
    }
}
