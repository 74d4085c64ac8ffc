/*
 * Robolectric tests of the OA entries on the main screen's apps tab, run on the shared test server
 * with a user logged in. setUp starts MainActivity through TestServer.mainScreen, switches to the
 * apps tab and waits for its eight entries, so every test starts from a loaded app list. Taps go
 * through click, which lays a RecyclerView out before clicking a view holder, and form lists are
 * read from dialogs looked up by fragment tag through dialogList. For web entries the tests check
 * the intent recorded on the application, and the to-do test also fetches that URL itself.
 */
package com.mirotix.ynmessager.module.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.module.app.util.CheckRecommendApplictionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;


/** The apps tab's OA entries, as 张三 (zhangsan). */
@RunWith(RobolectricTestRunner.class)
public class OaTest {

    /**
     * Kept so a test can pause and resume the main screen to make it reload its app list.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView apps;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.loggedIn(TestServer.get());
        app = RuntimeEnvironment.getApplication();
        controller = TestServer.mainScreen(null);
        main = controller.get();
        ((RadioButton) main.findViewById(R.id.rb_tab_apps)).setChecked(true);
        apps = main.findViewById(R.id.rv_apps);
        // Eight entries once the server's app list has loaded; later positions are counted from
        // this order.
        assertTrue(TestServer.waitFor(() -> apps.getAdapter().getItemCount() == 8));
    }

    private static void click(RecyclerView list, int position) {
        // UNSPECIFIED measure and a 480x2000 layout bind the rows; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private RecyclerView dialogList(String tag) throws Exception {
        // Uses the platform FragmentManager, since the dialogs are android.app DialogFragments.
        TestServer.waitFor(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
        // The form list lives in the dialog's own window, not in the activity's views.
        return dialog.getDialog().findViewById(R.id.oa_list);
    }

    /** The OA app lists the server's forms; one opens in the web view, a computers-only one says so; the forms used show under "more", the most used first. */
    @Test
    public void oaFormsOpenInTheWebView() throws Exception {
        // App entry 0 opens the OA form dialog tagged SendRequestDialog with three forms from the
        // server.
        click(apps, 0);
        RecyclerView forms = dialogList("SendRequestDialog");
        assertTrue(TestServer.waitFor(() -> forms.getAdapter().getItemCount() == 3));
        assertEquals("采购申请", text(forms, 1, R.id.oa_request_name));
        click(forms, 1);
        // The web view is started from the application context, so the intent is taken from the
        // application's shadow.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").endsWith("/oa/form/purchase"));
        assertEquals("采购申请", web.getStringExtra("Name"));

        click(apps, 0);
        RecyclerView again = dialogList("SendRequestDialog");
        assertTrue(TestServer.waitFor(() -> again.getAdapter().getItemCount() == 3));
        assertEquals("合同审批", text(again, 2, R.id.oa_request_name));
        click(again, 2);
        // No activity is started for the form at row 2; a toast takes its place.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("请在电脑端查看", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the app list, which now has a ninth entry, at position 8,
        // for the forms already used.
        controller.pause().resume();
        assertEquals("更多申请", text(apps, 8, R.id.tv_app_name));
        click(apps, 8);
        RecyclerView more = dialogList("OaRequestDialog");
        assertEquals("采购申请", text(more, 0, R.id.oa_request_name));
    }

    /** The OA to-do entry opens the to-do page on the server, which lists the user's to-dos (the first app list says the apps are recommended, once). */
    @Test
    public void oaTodoPageOpens() throws Exception {
        // This toast comes from the app list loaded in setUp, shown only the first time the
        // recommended apps are added.
        assertEquals("已为您添加推荐应用", ShadowToast.getTextOfLatestToast());
        assertTrue(CheckRecommendApplictionUtil.check(app));
        assertEquals("OA待办", text(apps, 1, R.id.tv_app_name));
        click(apps, 1);
        String url = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        // The to-do URL carries the access token as a query parameter.
        assertTrue(url.contains("/oa/todo?access_token="));
        // The Scanner's \A delimiter makes the whole response body one token, so next reads the
        // full page.
        String page = new java.util.Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("张三的待办") && page.contains("采购申请"));
    }
}
