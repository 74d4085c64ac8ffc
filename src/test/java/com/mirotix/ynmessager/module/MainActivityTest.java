/*
 * Drives MainActivity against the server from TestServer. setUp logs in, opens the main screen and
 * selects the contacts tab, then waits until the sync has stored the self user and the user's post
 * and the group list has loaded. list(page) reaches a contacts-tab fragment's RecyclerView through
 * the ViewPager's adapter, and text() forces a layout so that rows have view holders before their
 * TextViews are read. Each test clicks through one flow and checks the next started activity's
 * Intent through Robolectric's shadows. Where the data can change, it compares the list against
 * what the server returns right then.
 */
package com.mirotix.ynmessager.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.module.app.TabTencentWebActivity;
import com.mirotix.ynmessager.module.contact.ContactChildOrgActivity;
import com.mirotix.ynmessager.module.contact.ContactPersonInfoActivity;
import com.mirotix.ynmessager.module.groupsession.GroupChatActivity;
import com.mirotix.ynmessager.module.settings.QrIdCardActivity;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The main screen built in setUp, read by every helper and test below.
     */
    private MainActivity main;

    /** Logged in as 张三 (1001): the main screen opens and fetches the contacts. */
    @Before
    public void setUp() throws Exception {
        StandInServer server = TestServer.get();
        TestServer.loggedIn(server);
        main = TestServer.mainScreen(null).get();
        ((RadioButton) main.findViewById(R.id.rb_tab_contact)).setChecked(true);
        // the sync saves the user's post, sets the session's own user last, then the lists reload
        // (a previous test's sync may still set its own user on this application)
        assertTrue(TestServer.waitFor(() -> AppController.getInstance().mSelfUser != null
                && !main.getSharedPreferences("userPost", 0).getString("userNo", "").isEmpty()));
        // Waits until the groups list's first row has view type 0, the type the later tests expect
        // for a loaded row. The result isn't asserted, so a timeout here only surfaces in the
        // tests' own checks.
        TestServer.waitFor(() -> main.findViewById(R.id.contact_user_list) != null && list(2).getAdapter().getItemViewType(0) == 0);
    }

    /** A list of the contacts tab: 0 organisations, 1 classes, 2 groups, 3 discussion groups, 4 project teams. */
    private RecyclerView list(int page) {
        // Relies on the fragment returned for that page already having a view. getView() returning
        // null would make the chained findViewById throw.
        ViewPager pager = main.findViewById(R.id.contact_fragment_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.contact_user_list);
    }

    private static String text(RecyclerView list, int position, int id) {
        // RecyclerView binds view holders only during layout. Measuring and then laying out at
        // 480x2000 px binds the first rows, so findViewHolderForAdapterPosition returns non-null
        // for them. A position outside the laid-out area still returns null, and the cast chain
        // throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Each contact list shows what the server holds: its seed, and the user's groups of each type as they are now (other tests add some). */
    @Test
    public void contactListsShowTheServersData() throws Exception {
        // Page 0's first row is the seeded school and page 1 holds exactly two rows. These are
        // fixed by the server's seed, unlike the group pages checked below.
        assertEquals("云南示范学校", text(list(0), 0, R.id.tv_contactlist_common_item_orgname));
        assertEquals("高一(1)班", text(list(1), 0, R.id.tv_contactlist_common_item_orgname));
        assertEquals(2, list(1).getAdapter().getItemCount());
        assertEquals("全校教师群", text(list(2), 0, R.id.tv_contact_orglist_item_name));
        // Pages 2 to 4 map to groupType page - 1. For example, page 2 asks the server for
        // groupType=1, the groups shown on that page.
        for (int page = 2; page <= 4; page++) {
            okhttp3.Request groups = new okhttp3.Request.Builder().url(URLs.CONTACT_GROUPS + "?userId=1001&groupType=" + (page - 1)
                    + "&access_token=" + V8TokenManager.sToken).build();
            // A plain OkHttpClient sends the request straight to the server with the session token
            // from V8TokenManager.sToken. The app's list is then held to the count the server
            // returns now, because other tests add groups.
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(groups).execute()) {
                int held = JSON.parseObject(response.body().string()).getJSONArray("result").size();
                assertTrue(held > 0);
                assertEquals(held, list(page).getAdapter().getItemCount());
            }
            // View type 0 marks a real row. searchFindsAPerson expects a non-zero type for the
            // single row left when nothing matches.
            assertEquals(0, list(page).getAdapter().getItemViewType(0));
        }
    }

    /** The org tree opens a child organisation and, in it, a person's card. */
    @Test
    public void orgTreeOpensChildOrgAndPerson() throws Exception {
        RecyclerView orgs = list(0);
        // Called only for its layout side effect, so position 0 has a view holder that can be
        // clicked.
        text(orgs, 0, R.id.tv_contactlist_common_item_orgname);
        orgs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next start in order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactChildOrgActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records started intents without launching them, so each next screen is built
        // by hand from the captured intent.
        ContactChildOrgActivity child = Robolectric.buildActivity(ContactChildOrgActivity.class, intent).setup().get();
        RecyclerView children = child.findViewById(R.id.rv_child_org);
        assertEquals("校领导", text(children, 0, R.id.tv_contactlist_common_item_orgname));
        children.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first child organisation opens another ContactChildOrgActivity, whose first row is a
        // person rather than an organisation.
        Intent leaders = shadowOf(child).getNextStartedActivity();
        ContactChildOrgActivity leadersScreen = Robolectric.buildActivity(ContactChildOrgActivity.class, leaders).setup().get();
        RecyclerView people = leadersScreen.findViewById(R.id.rv_child_org);
        // Again called only to lay out the list before clicking position 0.
        text(people, 0, R.id.tv_contactlist_common_item_personname);
        people.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent person = shadowOf(leadersScreen).getNextStartedActivity();
        assertEquals(ContactPersonInfoActivity.class.getName(), person.getComponent().getClassName());
        ContactPersonInfoActivity card = Robolectric.buildActivity(ContactPersonInfoActivity.class, person).setup().get();
        // The first person under that organisation is the logged-in user 1001, so the card shows
        // the same name the login used.
        assertEquals("张三", ((TextView) card.findViewById(R.id.tv_person_name)).getText().toString());
    }

    /** The group list opens the group's chat screen. */
    @Test
    public void groupListOpensGroupChat() throws Exception {
        RecyclerView groups = list(2);
        text(groups, 0, R.id.tv_contact_orglist_item_name);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());
        // The "Account" extra carries the group's account id, "g1001" for the first group row.
        assertEquals("g1001", intent.getStringExtra("Account"));
        // Only checks that the chat screen goes through setup without throwing.
        Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
    }

    /** The search finds a seeded person by name; a name of nobody finds nothing. */
    @Test
    public void searchFindsAPerson() throws Exception {
        // The search opens as a Dialog, not an activity, so its views are reached through
        // ShadowDialog.getLatestDialog().
        main.findViewById(R.id.contact_org_search).performClick();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        RecyclerView results = search.findViewById(R.id.lv_search_contact_org_listview);
        ((EditText) search.findViewById(R.id.se_contact_org_search)).setText("李四");
        // The result is read straight after setText with no wait, so the search must update the
        // adapter from the text change on the same thread.
        assertEquals("李四", text(results, 0, R.id.tv_name));
        ((EditText) search.findViewById(R.id.se_contact_org_search)).setText("不存在的人");
        // A name that matches nobody still leaves one row, and its non-zero view type sets it
        // apart from a person row.
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(results.getAdapter().getItemViewType(0) != 0);
    }

    /** S1: the user's page opens the QR card, whose code carries the user's number. */
    @Test
    public void myPageOpensQrCard() throws Exception {
        ((RadioButton) main.findViewById(R.id.rb_tab_my)).setChecked(true);
        main.findViewById(R.id.tv_my_qr_card).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        QrIdCardActivity card = Robolectric.buildActivity(QrIdCardActivity.class, intent).setup().get();
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) card.findViewById(R.id.student_qr_img)).getDrawable()).getBitmap();
        // getPixels copies ARGB ints row by row, with a stride equal to the width, into a
        // width*height array. A 300x300 code would give 90,000 ints. RGBLuminanceSource turns
        // these into luminance, HybridBinarizer thresholds it and QRCodeReader decodes the text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The code's payload is a JSON object holding the user number as a string.
        assertEquals("{\"userId\":\"1001\"}", text);
    }

    /** The app centre lists the server's apps; one opens in the web view. */
    @Test
    public void appsTabOpensAnApp() throws Exception {
        RecyclerView apps = main.findViewById(R.id.rv_apps);
        // The apps list exists before its tab is selected. The wait is for all 8 apps from the
        // server, and the tab is switched only after that.
        assertTrue(TestServer.waitFor(() -> apps.getAdapter().getItemCount() == 8));
        ((RadioButton) main.findViewById(R.id.rb_tab_apps)).setChecked(true);
        assertEquals("通知公告", text(apps, 2, R.id.tv_app_name));
        apps.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TabTencentWebActivity.class.getName(), intent.getComponent().getClassName());
        // The web screen gets the app's address in its "url" extra, ending in the notice app's
        // path.
        assertTrue(intent.getStringExtra("url").endsWith("/app/notice"));
    }

    /** A push with no extras of its own opens the main screen alone. */
    @Test
    public void pushWithNoExtrasOpensTheMainScreenAlone() throws Exception {
        // Sets only the "isTuiSong" flag, with no "tuiSong" notice extra.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isTuiSong", true);
        MainActivity pushed = TestServer.mainScreen(push).get();
        // Null means this main screen started nothing on top of itself for the push.
        assertNull(shadowOf(pushed).getNextStartedActivity());
    }

    /** Q1: the main screen's scan button opens the scanner. */
    @Test
    public void scanButtonOpensScanner() {
        // The scan button needs no tab switch, since it sits on the main screen itself.
        main.findViewById(R.id.tv_main_scan).performClick();
        assertEquals(com.mirotix.ynmessager.module.qr.MipcaActivityCapture.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** F1: the user's page opens the face photo page. */
    @Test
    public void myPageOpensFacePage() {
        ((RadioButton) main.findViewById(R.id.rb_tab_my)).setChecked(true);
        // Like the QR card, this button is reached only after switching to the user's tab.
        main.findViewById(R.id.tv_my_face).performClick();
        assertEquals(com.mirotix.ynmessager.module.settings.FaceCaptureActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
