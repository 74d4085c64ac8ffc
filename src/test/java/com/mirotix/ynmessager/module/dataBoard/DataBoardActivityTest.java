/*
 * Robolectric tests of the data-board screens, each run after setUp logs a user in on the shared
 * test server and builds DataBoardActivity. Tests reach each tab's list through page, which takes
 * a view from the fragment behind a ViewPager position, and read row texts through text, which
 * lays a RecyclerView out first so its view holders exist. Checks that depend on server replies
 * sit inside TestServer.waitFor. Database checks go through GreenDaoManager's paged board query
 * after the UI action that should have stored the record.
 */
package com.mirotix.ynmessager.module.dataBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.app.TabTencentWebActivity;
import com.mirotix.ynmessager.module.dataBoard.activity.DataBoardActivity;
import com.mirotix.ynmessager.module.dataBoard.activity.DataBoardSearchActivity;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataBoardActivityTest {

    private Application app;
    private DataBoardActivity boards;

    /** Logged in as 张三 (1001), the data boards open from the apps tab. */
    @Before
    public void setUp() throws Exception {
        // loggedIn runs before the token is read and the activity is built, so both happen with
        // the user logged in.
        StandInServer server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(server);
        // The token goes onto AppController before the activity is built, so it is already in
        // place when the activity starts.
        AppController.getInstance().mAppTokenStr = NewTokenManager.getInstance(app).getToken().apply("");
        // setup drives the activity through create, start and resume, so its tab layout and pager
        // exist before any test step.
        boards = Robolectric.buildActivity(DataBoardActivity.class).setup().get();
    }

    /** A view of a tab's page: 0 all, 1 followed, 2 recommended, 3 history. */
    private <T extends View> T page(int position, int id) {
        ViewPager pager = boards.findViewById(R.id.mViewPager);
        // getView is non-null only if getItem returns a fragment whose view has been created, so
        // the page must already be created by the pager; positions 0 to 3 are all, followed,
        // recommended and history.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        // measure(0, 0) passes UNSPECIFIED both ways, and the 480x2000 layout then binds enough
        // rows; findViewHolderForAdapterPosition returns null for any position that is not laid
        // out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** D1: the boards show by category; one opens in the web view, and is stored as seen. */
    @Test
    public void allBoardsByCategoryOpenOne() throws Exception {
        RecyclerView all = page(0, R.id.data_board_home_list);
        // The eight rows mix category headers and boards, which is why position 0 holds a header
        // title, position 1 a board name and position 6 the next header.
        assertTrue(TestServer.waitFor(() -> all.getAdapter().getItemCount() == 8));
        assertEquals("教学", text(all, 0, R.id.head_title));
        assertEquals("教学质量分析", text(all, 1, R.id.content_name));
        assertEquals("教师", text(all, 6, R.id.head_title));
        // Row 1 is the board whose id the next checks expect, b101.
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(boards).getNextStartedActivity();
        assertEquals(TabTencentWebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/board/b101"));
        // The first entry of a 50-row page of type 2 must be the board just opened, so opening a
        // board stores it before the web view starts.
        assertEquals("b101", GreenDaoManager.getInstance(app).getDataBoardWatchOrHistoryByPage(app, 0, 50, 2).get(0).getId());
    }

    /** D2: the recommended tab lists the recommended boards, once each. */
    @Test
    public void recommendedBoards() throws Exception {
        ((CommonTabLayout) boards.findViewById(R.id.data_tab_layout)).setCurrentTab(2);
        // The recommended tab is selected first so its page exists when page reads it.
        RecyclerView recommended = page(2, R.id.data_board_list);
        assertTrue(TestServer.waitFor(() -> recommended.getAdapter().getItemCount() == 2));
        assertEquals("教学质量分析", text(recommended, 0, R.id.data_board_name));
        assertEquals("学生成绩分布", text(recommended, 1, R.id.data_board_name));
    }

    /** D3: a word of a board's name finds it; a word in none finds nothing. */
    @Test
    public void searchByName() throws Exception {
        // The started search activity is only recorded by Robolectric, so the test builds it from
        // that intent.
        boards.findViewById(R.id.data_view_search).performClick();
        Intent intent = shadowOf(boards).getNextStartedActivity();
        DataBoardSearchActivity search = Robolectric.buildActivity(DataBoardSearchActivity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.data_search_list);
        ((EditText) search.findViewById(R.id.se_contact_org_search)).setText("成绩");
        search.findViewById(R.id.bt_search).performClick();
        // A single row of view type 0 is one matching board.
        assertTrue(TestServer.waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getAdapter().getItemViewType(0) == 0));
        assertEquals("学生成绩分布", text(results, 0, R.id.data_board_name));
        assertTrue(search.findViewById(R.id.se_contact_org_search).isShown());
        ((EditText) search.findViewById(R.id.se_contact_org_search)).setText("天气");
        search.findViewById(R.id.bt_search).performClick();
        // A word matching no board still leaves exactly one row, but of a non-zero view type,
        // which is how the empty result shows.
        assertTrue(TestServer.waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getAdapter().getItemViewType(0) != 0));
    }

    /** D4: a board followed in the web view shows under followed, an opened one under history; unfollowing removes it. */
    @Test
    public void followedAndHistory() throws Exception {
        RecyclerView all = page(0, R.id.data_board_home_list);
        assertTrue(TestServer.waitFor(() -> all.getAdapter().getItemCount() == 8));
        // Called only so the list is laid out and position 4 has a view holder to click.
        text(all, 4, R.id.content_name);
        all.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The web view activity is built from the intent recorded when the board row was clicked.
        TabTencentWebActivity web = Robolectric.buildActivity(TabTencentWebActivity.class,
                shadowOf(boards).getNextStartedActivity()).setup().get();
        TextView follow = web.findViewById(R.id.tv_web_watch);
        assertEquals("关注", follow.getText().toString());
        // One click turns the follow label from its unfollowed text to its followed text.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());

        CommonTabLayout tabs = boards.findViewById(R.id.data_tab_layout);
        tabs.setCurrentTab(3);
        // After the tab switch the history list is read without waiting, so the opened board must
        // already be stored.
        RecyclerView history = page(3, R.id.data_board_list);
        assertEquals("学生成绩分布", text(history, 0, R.id.data_board_name));
        tabs.setCurrentTab(1);
        RecyclerView followed = page(1, R.id.data_board_list);
        // Exactly one followed board, the one followed in the web view.
        assertEquals(1, followed.getAdapter().getItemCount());
        assertEquals("学生成绩分布", text(followed, 0, R.id.data_board_name));

        boards.findViewById(R.id.data_view_edit).performClick();
        // Idling the main looper runs the work the edit click posted, so the rows can show their
        // checkboxes.
        shadowOf(Looper.getMainLooper()).idle();
        // Lays the list out again so the holder at position 0 exists after the edit toggle.
        text(followed, 0, R.id.data_board_name);
        followed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.data_board_checkbox).performClick();
        // The cancel view on the followed page removes the checked boards.
        page(1, R.id.cancel).performClick();
        // A first row of a non-zero view type means the followed list is now empty.
        assertTrue(TestServer.waitFor(() -> followed.getAdapter().getItemViewType(0) != 0));
        // The database query of type 1 confirms that no followed board is left stored.
        assertTrue(GreenDaoManager.getInstance(app).getDataBoardWatchOrHistoryByPage(app, 0, 50, 1).isEmpty());
    }
}
