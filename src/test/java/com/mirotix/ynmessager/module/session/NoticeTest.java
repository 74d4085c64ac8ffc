/*
 * Robolectric tests of the notice and system-message screens. They cover the main screen's notice
 * row, the list's filters and menu actions, and a notice's detail with read count, favourite,
 * attachment download and image viewer. They also cover publishing, forwarding, the receivers'
 * pickers, system messages and search. Each test first calls as to log an account in and wait for
 * a token, then builds screens with start and polls with TestServer.waitFor until the server's
 * answer shows in the views. Helpers lay out RecyclerViews to read row texts by view id, find rows
 * by title ending, and search view trees for a WebView or RecyclerView. Tests with two users
 * switch accounts with as between steps, so what one publishes the other reads.
 */
package com.mirotix.ynmessager.module.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.picker.file.FolderViewerActivity;
import com.mirotix.ynmessager.module.session.activity.BaseMsgSearchActivity;
import com.mirotix.ynmessager.module.session.activity.NoticeMessActivity;
import com.mirotix.ynmessager.module.session.activity.NoticeMessDetailActivity;
import com.mirotix.ynmessager.module.session.activity.NoticeWebViewImageActivity;
import com.mirotix.ynmessager.module.session.activity.SystemMessActivity;
import com.mirotix.ynmessager.module.session.activity.platTrans.NoticeDetailTransActivity;
import com.mirotix.ynmessager.module.session.activity.platTrans.SelectOrgStuFragment;
import com.mirotix.ynmessager.module.session.activity.platTrans.SelectPltReceiveActivity;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.fragement.SelectOrgStuFragment2;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.view.popMenu.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/** Platform notices and system messages, against the stand-in server's seeded notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** SelectPltReceiveActivity's result when receivers were chosen (NoticeDetailTransActivity.REQUEST_ONE). */
    private static final int REQUEST_ONE = 301;

    /**
     * JUnit makes a new instance for each test, so each test takes the application current at its
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** As after the login of that account (password 123456): the saved user and the session's token. */
    private void as(String userNo, String account, String name) throws Exception {
        // Logs the account in through the server helper, then stores its user number in the
        // userPost preferences.
        TestServer.loggedIn(TestServer.get(), userNo, account, name);
        app.getSharedPreferences("userPost", 0).edit().putString("userNo", userNo).commit();
        // The token is fetched asynchronously. The callback copies it into AppController's
        // mAppTokenStr, and onBefore has nothing to do.
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(String token) {
                AppController.getInstance().mAppTokenStr = token;
            }
        });
        // Waits until both the app's copy and V8TokenManager.sToken are set, so screens opened
        // later have a token; the test fails if they never are.
        assertTrue(TestServer.waitFor(() -> AppController.getInstance().mAppTokenStr != null && V8TokenManager.sToken != null));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its first server
        // calls are already under way on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // measure(0, 0) passes unspecified specs, and the 480 by 4000 layout then binds the rows
        // that fit. findViewHolderForAdapterPosition returns null for a position that was not laid
        // out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The texts of a list's rows' view of that id (rows without it left out). */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Loops over the adapter's count, not the child count, and row runs a full layout on each
        // call. A row with no holder or no TextView of that id adds nothing, so an index in the
        // result matches the adapter position only while every row has that view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i) == null ? null : row(list, i).itemView.findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static boolean listed(RecyclerView list, String title) {
        // Matches the end of the title rather than all of it, so a title shown with leading text
        // still counts.
        for (String t : texts(list, R.id.notice_info_title)) if (t.endsWith(title)) return true;
        return false;
    }

    private static int indexOf(RecyclerView list, String title) {
        List<String> titles = texts(list, R.id.notice_info_title);
        // Returns -1 when no title ends so. The index is into the filtered texts, the same caveat
        // as texts.
        for (int i = 0; i < titles.size(); i++) if (titles.get(i).endsWith(title)) return i;
        return -1;
    }

    private NoticeMessActivity notices() throws Exception {
        NoticeMessActivity list = start(NoticeMessActivity.class, new Intent(app, NoticeMessActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Returns only once at least one title is bound, so a list that stays empty makes the wait
        // fail.
        assertTrue(TestServer.waitFor(() -> !texts(rows, R.id.notice_info_title).isEmpty()));
        return list;
    }

    private NoticeMessDetailActivity detail(String msgId, boolean isRead) throws Exception {
        // source "1" and the isRead flag go to the detail screen as extras. The helper waits until
        // the title is filled from the server.
        Intent intent = new Intent(app, NoticeMessDetailActivity.class).putExtra("msgId", msgId).putExtra("source", "1").putExtra("isRead", isRead);
        NoticeMessDetailActivity detail = start(NoticeMessDetailActivity.class, intent);
        TextView title = detail.findViewById(R.id.plat_detail_txt_title);
        assertTrue(TestServer.waitFor(() -> title.getText().length() > 0));
        return detail;
    }

    /** The main screen's notices row counts the unread notices and opens the list; a push-opened notice opens its detail. */
    @Test
    public void mainScreenRowsAndPush() throws Exception {
        as("1003", "wangwu", "王五");
        NoticeEvent pushed = new NoticeEvent();
        pushed.setMsgId("m3");
        // With isTuiSong set, the main screen opens the pushed notice's detail at once, so the
        // next started screen carries msgId m3.
        Intent intent = new Intent(app, MainActivity.class).putExtra("isTuiSong", true).putExtra("tuiSong", pushed);
        MainActivity main = TestServer.mainScreen(intent).get();
        assertEquals("m3", shadowOf(app).getNextStartedActivity().getStringExtra("msgId"));
        TextView unread = main.findViewById(R.id.row_plat_notice).findViewById(R.id.tv_recent_unread);
        // Polls until this account's unread count on the row reads 1.
        assertTrue(TestServer.waitFor(() -> "1".equals(unread.getText().toString())));
        main.findViewById(R.id.row_plat_notice).performClick();
        assertEquals(NoticeMessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The notices list; the unread filter leaves out the read ones. */
    @Test
    public void browseAndFilterUnread() throws Exception {
        as("1001", "zhangsan", "张三");
        NoticeMessActivity list = notices();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(listed(rows, "教职工体检通知"));
        // The second status option narrows the list to unread. The read notice drops out and the
        // header shows the unread label.
        list.findViewById(R.id.read_status_two_click).performClick();
        assertTrue(TestServer.waitFor(() -> !listed(rows, "教职工体检通知")));
        assertEquals("未读", ((TextView) list.findViewById(R.id.top_status_tv)).getText().toString());
        // The loop stops one short of the item count, so the last item is not checked. Every
        // earlier row must show the unread red dot.
        for (int i = 0; i < rows.getAdapter().getItemCount() - 1; i++) {
            assertEquals(View.VISIBLE, row(rows, i).itemView.findViewById(R.id.notice_list_red).getVisibility());
        }
    }

    /** All marked read, then the read ones deleted, for 赵六 (zhaoliu), whose one notice goes. */
    @Test
    public void markAllReadThenDeleteRead() throws Exception {
        as("1004", "zhaoliu", "赵六");
        NoticeMessActivity list = notices();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Menu ids go straight to onItemSelected without the pop-up; id 0 marks all read, after
        // which the first row's red dot hides.
        list.onItemSelected(new MenuItem(0, ""));
        assertTrue(TestServer.waitFor(() -> row(rows, 0).itemView.findViewById(R.id.notice_list_red).getVisibility() != View.VISIBLE));
        // Id 1 deletes the read notices; with all of them now read, the list empties.
        list.onItemSelected(new MenuItem(1, ""));
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.notice_info_title).isEmpty()));
        // A fresh list screen shows whether the deletion reached the server and not only the first
        // screen's rows.
        NoticeMessActivity again = start(NoticeMessActivity.class, new Intent(app, NoticeMessActivity.class));
        TextView empty = again.findViewById(R.id.liveempty_text);
        // && binds before ||, so this passes when a non-null empty view is shown or when no titles
        // are bound. The null check covers a layout without that view.
        assertTrue(TestServer.waitFor(() -> empty != null && empty.isShown() || texts(again.findViewById(R.id.rv_list), R.id.notice_info_title).isEmpty()));
        assertFalse(listed(again.findViewById(R.id.rv_list), "期末考试安排"));
    }

    /** A notice opened turns read and shows its read count; the readers' dialog lists them. */
    @Test
    public void detailMarksReadAndCounts() throws Exception {
        as("1001", "zhangsan", "张三");
        // isRead false, so this opening counts as the first read of m1.
        NoticeMessDetailActivity detail = detail("m1", false);
        assertEquals("期末考试安排", ((TextView) detail.findViewById(R.id.plat_detail_txt_title)).getText().toString());
        TextView count = detail.findViewById(R.id.detail_read_count);
        // At least one, since this account's read is counted.
        assertTrue(Integer.parseInt(count.getText().toString()) >= 1);
        NoticeMessActivity list = notices();
        list.findViewById(R.id.read_status_two_click).performClick();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // A new list's unread filter leaving the notice out shows that the read mark was kept on
        // the server.
        assertTrue(TestServer.waitFor(() -> !listed(rows, "期末考试安排")));
        detail.findViewById(R.id.detail_view_count).performClick();
        // The readers' dialog is found by its tag read_count in the platform fragment manager.
        assertTrue(TestServer.waitFor(() -> detail.getFragmentManager().findFragmentByTag("read_count") != null));
    }

    /** The favourite mark is kept on the server: the favourites filter lists the notice. */
    @Test
    public void favourite() throws Exception {
        as("1001", "zhangsan", "张三");
        NoticeMessDetailActivity detail = detail("m2", true);
        // The mark tap goes to the server, and a fresh list's favourites filter must then show the
        // notice.
        detail.findViewById(R.id.plat_detail_mark_top).performClick();
        NoticeMessActivity list = notices();
        list.findViewById(R.id.read_status_four_click).performClick();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> listed(rows, "教职工体检通知") && texts(rows, R.id.notice_info_title).size() >= 1));
    }

    /** An attachment is downloaded to the app's download folder and then offered to open. */
    @Test
    public void downloadAttachment() throws Exception {
        as("1001", "zhangsan", "张三");
        NoticeMessDetailActivity detail = detail("m1", true);
        RecyclerView files = detail.findViewById(R.id.plat_detail_listView);
        // Notice m1 carries exactly one attachment.
        assertTrue(TestServer.waitFor(() -> files.getAdapter().getItemCount() == 1));
        // The trans_file_remove text view is the row's action button, and its label changes once
        // the file is saved.
        TextView action = row(files, 0).itemView.findViewById(R.id.trans_file_remove);
        assertEquals("考场安排.txt", ((TextView) row(files, 0).itemView.findViewById(R.id.trans_file_name)).getText().toString());
        action.performClick();
        File saved = new File(FileUtil.getFilePath("考场安排.txt"));
        // Polls until the saved file has bytes and the button shows the scan label, meaning the
        // file can now be opened.
        assertTrue(TestServer.waitFor(() -> saved.length() > 0
                && detail.getString(R.string.scan).contentEquals(((TextView) row(files, 0).itemView.findViewById(R.id.trans_file_remove)).getText())));
    }

    /** A tap on an image of a notice's text opens its images full-screen at that image. */
    @Test
    public void imagesFullScreen() throws Exception {
        as("1001", "zhangsan", "张三");
        NoticeMessDetailActivity detail = detail("m1", true);
        View web = detail.findViewById(R.id.webview);
        // The view under the webview id may be a wrapper, so the tree is searched for the real
        // WebView.
        android.webkit.WebView inner = findWebView(web);
        // ShadowWebView keeps the objects added with addJavascriptInterface under their names.
        // Calling openImage on the one named imagelistener stands for the page's image tap.
        Object js = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(inner)).getJavascriptInterface("imagelistener");
        ((com.mirotix.ynmessager.module.session.activity.MJavascriptInterface) js).openImage("http://www.center.example/exam.png");
        Intent open = shadowOf(app).getNextStartedActivity();
        // With one image, the imageUrls extra holds just that URL, and the viewer's pager has one
        // page.
        assertEquals("http://www.center.example/exam.png", open.getStringExtra("imageUrls"));
        NoticeWebViewImageActivity viewer = start(NoticeWebViewImageActivity.class, open);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.imageViewer_pager_viewer)).getAdapter().getCount());
    }

    /** The full-screen images, recreated (a rotation), still close on a tap of the image. */
    @Test
    public void imagesFullScreenClosesAfterRecreation() throws Exception {
        Intent open = new Intent(app, NoticeWebViewImageActivity.class).putExtra("imageUrls", "http://www.center.example/exam.png")
                .putExtra("curImageUrl", "http://www.center.example/exam.png");
        org.robolectric.android.controller.ActivityController<NoticeWebViewImageActivity> viewer = Robolectric.buildActivity(NoticeWebViewImageActivity.class, open).setup();
        // recreate runs the destroy-and-create cycle of a rotation, so the tap below reaches the
        // new instance.
        viewer.recreate();
        View pager = viewer.get().findViewById(R.id.imageViewer_pager_viewer);
        // The pager is laid out so its page views exist before the image view is looked up and
        // clicked.
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 800);
        viewer.get().findViewById(R.id.imageview_scan).performClick();
        assertTrue(viewer.get().isFinishing());
    }

    /**
     * Depth-first, returning the first WebView found, or null when the tree has none.
     */
    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** 张三 publishes a notice with an attachment to 李四, who finds it in his list. */
    @Test
    public void publishToLisi() throws Exception {
        as("1001", "zhangsan", "张三");
        File file = new File(FileUtil.getFilePath("课表.txt"));
        // Makes the download folder if needed so the file picker can list the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("周一 语文".getBytes("UTF-8"));
        }
        Bundle extras = new Bundle();
        extras.putBoolean("is_publish", true);
        // is_publish opens the screen for a new notice.
        NoticeDetailTransActivity trans = start(NoticeDetailTransActivity.class, new Intent(app, NoticeDetailTransActivity.class).putExtras(extras));
        // The type tap opens a pop-up; chooseFirstType is polled until the types have loaded and
        // the first is picked.
        trans.findViewById(R.id.receive_type).performClick();
        TextView type = trans.findViewById(R.id.notice_trans_type_spinner);
        assertTrue(TestServer.waitFor(() -> chooseFirstType(type)));

        trans.findViewById(R.id.notice_detail_sendFile).performClick();
        // The attach tap starts the folder picker for a result. That intent launches the picker
        // here, and the picker's own result intent is then handed back to the publish screen.
        Intent pick = shadowOf(trans).getNextStartedActivityForResult().intent;
        FolderViewerActivity folder = start(FolderViewerActivity.class, pick);
        RecyclerView folderRows = folder.findViewById(R.id.rv_folder_files);
        // -1 if the file is not listed, which would make the row lookup fail.
        int at = texts(folderRows, R.id.tv_folder_file).indexOf("课表.txt");
        row(folderRows, at).itemView.performClick();
        folder.findViewById(R.id.btn_folder_sure).performClick();
        shadowOf(trans).receiveResult(pick, Activity.RESULT_OK, shadowOf(folder).getResultIntent());
        RecyclerView attachments = trans.findViewById(R.id.notice_detail_attach_list);
        // Polls until one attachment row shows the upload-success text, so publish runs only after
        // the upload finished.
        assertTrue(TestServer.waitFor(() -> attachments.getAdapter().getItemCount() == 1 && trans.getString(R.string.trans_file_success).contentEquals(
                ((TextView) row(attachments, 0).itemView.findViewById(R.id.trans_file_remove)).getText())));

        receiver(trans, "1002", "李四");
        ((EditText) trans.findViewById(R.id.text_title)).setText("运动会报名");
        ((EditText) trans.findViewById(R.id.notice_detail_editText)).setText("请各班周五前报名");
        trans.findViewById(R.id.plat_trans_publish).performClick();
        // The screen finishing is taken as the publish being accepted.
        assertTrue(TestServer.waitFor(trans::isFinishing));

        // Switches to the receiver's account; the notice must now be in that list with its one
        // attachment.
        as("1002", "lisi", "李四");
        NoticeMessActivity list = notices();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> listed(rows, "运动会报名")));
        // idOf clicks the row and reads msgId from the started intent, since the list shows titles
        // only.
        NoticeMessDetailActivity detail = detail(idOf(list, "运动会报名"), false);
        RecyclerView files = detail.findViewById(R.id.plat_detail_listView);
        assertTrue(TestServer.waitFor(() -> files.getAdapter().getItemCount() == 1));
    }

    /** Picks the first notice type of the pop-up, once the types are there. */
    /** A person picked as the receiver, as the receivers' picker leaves it, and its result handed back. */
    private void receiver(NoticeDetailTransActivity trans, String userNo, String name) {
        // The chosen person is put straight into AppController.userList, the shared list the
        // publish screen reads receivers from.
        Node person = new Node();
        person.setUserNo(userNo);
        person.setFileName(name);
        AppController.getInstance().userList.add(person);
        Intent choose = new Intent(app, SelectPltReceiveActivity.class);
        // The picker is started for request 200 and answered at once with REQUEST_ONE as the
        // result code and no data.
        trans.startActivityForResult(choose, 200);
        shadowOf(trans).receiveResult(choose, REQUEST_ONE, null);
    }

    private static boolean chooseFirstType(TextView type) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // False until the pop-up shows, so the caller's poll tries again.
        if (popup == null || !popup.isShowing()) return false;
        RecyclerView types = findRecycler(popup.getContentView());
        // Clicks the first type, then reports true only when the type view reads the expected
        // first type name.
        row(types, 0).itemView.performClick();
        return "教学通知".contentEquals(type.getText());
    }

    /**
     * The same depth-first search as findWebView, for a RecyclerView.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static String idOf(NoticeMessActivity list, String title) {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        int i = indexOf(rows, title);
        // Clicking the row starts the detail screen, whose msgId extra is the notice's id.
        row(rows, i).itemView.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("msgId");
    }

    /** A notice forwarded from its detail reaches the new receiver with "[转发]" before its title. */
    @Test
    public void forward() throws Exception {
        as("1001", "zhangsan", "张三");
        NoticeMessDetailActivity detail = detail("m2", true);
        // The forward tap starts the publish screen filled with the notice; the test starts that
        // screen from the same intent.
        detail.findViewById(R.id.detail_transFar).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        NoticeDetailTransActivity trans = start(NoticeDetailTransActivity.class, intent);
        // The forward prefix and a space come before the original title.
        assertEquals("[转发] 教职工体检通知", ((TextView) trans.findViewById(R.id.text_title)).getText().toString());
        receiver(trans, "1005", "孙七");
        ((TextView) trans.findViewById(R.id.notice_trans_type_spinner)).setText("行政通知");
        trans.findViewById(R.id.plat_trans_publish).performClick();
        assertTrue(TestServer.waitFor(trans::isFinishing));
        as("1005", "sunqi", "孙七");
        RecyclerView rows = notices().findViewById(R.id.rv_list);
        assertTrue(listed(rows, "[转发] 教职工体检通知"));
    }

    /** The teachers' picker lists the server's organisations; the one checked becomes a receiver. */
    @Test
    public void chooseTeachersByOrganisation() throws Exception {
        as("1001", "zhangsan", "张三");
        // position 0 opens the teachers' page; the tests below use 1 for classes and 2 for the
        // organisation tree.
        SelectPltReceiveActivity select = start(SelectPltReceiveActivity.class, new Intent(app, SelectPltReceiveActivity.class).putExtra("position", 0));
        RecyclerView orgs = select.findViewById(R.id.select_recycleList);
        assertTrue(TestServer.waitFor(() -> orgs.getAdapter() != null && orgs.getAdapter().getItemCount() > 1));
        // Stays -1 if no row has that name; if more than one does, the last one wins.
        int jiaowu = -1;
        for (int i = 0; i < orgs.getAdapter().getItemCount(); i++) {
            View name = row(orgs, i).itemView.findViewById(R.id.select_org_name);
            if (name instanceof TextView && "教务处".contentEquals(((TextView) name).getText())) jiaowu = i;
        }
        row(orgs, jiaowu).itemView.performClick();
        select.findViewById(R.id.plat_select_confirm).performClick();
        // The picker answers with REQUEST_ONE as the result code and leaves the choice in
        // AppController.orgListTeacher, where 102 is the checked organisation's data id.
        assertEquals(REQUEST_ONE, shadowOf(select).getResultCode());
        assertEquals("102", AppController.getInstance().orgListTeacher.get(0).getDataId());
    }

    /** In the picker by organisation a group row (locked) does not expand on a tap; an organisation row does. */
    @Test
    public void groupRowsDoNotExpand() throws Exception {
        as("1001", "zhangsan", "张三");
        // Contacts are synced before the picker opens, so its tree has group and organisation rows
        // to tap.
        TestServer.syncContacts();
        SelectPltReceiveActivity select = start(SelectPltReceiveActivity.class, new Intent(app, SelectPltReceiveActivity.class).putExtra("position", 2));
        RecyclerView rows = select.findViewById(R.id.org_teacher_list);
        // The count before the taps; a row that expands adds items, and a locked one leaves the
        // count as it is.
        int count = rows.getAdapter().getItemCount();
        row(rows, texts(rows, R.id.tv_name).indexOf("全校教师群")).itemView.performClick();
        assertEquals(count, rows.getAdapter().getItemCount());
        row(rows, texts(rows, R.id.tv_name).indexOf("云南示范学校")).itemView.performClick();
        assertTrue(rows.getAdapter().getItemCount() > count);
    }

    /** The system messages; one opened turns read on the server and its page opens. */
    @Test
    public void systemMessages() throws Exception {
        as("1001", "zhangsan", "张三");
        SystemMessActivity system = start(SystemMessActivity.class, new Intent(app, SystemMessActivity.class));
        RecyclerView rows = system.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> indexOf(rows, "密码安全提醒") >= 0));
        int at = indexOf(rows, "密码安全提醒");
        row(rows, at).itemView.performClick();
        assertEquals("http://www.center.example/security", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertTrue(TestServer.waitFor(() -> row(rows, indexOf(rows, "密码安全提醒")).itemView.findViewById(R.id.notice_list_red).getVisibility() != View.VISIBLE));
        SystemMessActivity again = start(SystemMessActivity.class, new Intent(app, SystemMessActivity.class));
        RecyclerView rows2 = again.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> indexOf(rows2, "密码安全提醒") >= 0));
        assertFalse(row(rows2, indexOf(rows2, "密码安全提醒")).itemView.findViewById(R.id.notice_list_red).isShown());
    }

    /** The search finds a notice by a word of its title, and nothing for a word in none. */
    @Test
    public void search() throws Exception {
        as("1001", "zhangsan", "张三");
        Bundle plt = new Bundle();
        plt.putString("source", "1");
        BaseMsgSearchActivity search = start(BaseMsgSearchActivity.class, new Intent(app, BaseMsgSearchActivity.class).putExtra("plt", plt));
        RecyclerView rows = search.findViewById(R.id.data_search_list);
        ((EditText) search.findViewById(R.id.se_contact_org_search)).setText("图书馆");
        search.findViewById(R.id.bt_search).performClick();
        assertTrue(TestServer.waitFor(() -> listed(rows, "图书馆开放时间调整")));
        ((EditText) search.findViewById(R.id.se_contact_org_search)).setText("足球赛");
        search.findViewById(R.id.bt_search).performClick();
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.notice_info_title).isEmpty()));
    }

    /** The classes chosen by conditions are all kept as receivers, though a search in them shows only one. */
    @Test
    public void chosenClassesKeptWhileASearchShowsOne() throws Exception {
        as("1001", "zhangsan", "张三");
        // Two classes of one grade are loaded into AppController.stuOrgList before the picker
        // opens, as if chosen by conditions.
        for (String[] c : new String[][]{{"10401", "高一(1)班"}, {"10402", "高一(2)班"}}) {
            OrgItem item = new OrgItem();
            item.setDataId(c[0]);
            item.setName(c[1]);
            item.setOrgId("104");
            item.setOrgName("高一年级");
            AppController.getInstance().stuOrgList.add(item);
        }
        SelectPltReceiveActivity select = start(SelectPltReceiveActivity.class, new Intent(app, SelectPltReceiveActivity.class).putExtra("position", 1));
        ((EditText) select.findViewById(R.id.class_search)).setText("(1)");
        select.findViewById(R.id.plat_select_confirm).performClick();
        assertEquals(2, AppController.getInstance().stuOrgList.size());
    }

    /** The classes' answer that comes after the picker was left is taken without a crash. */
    @Test
    public void classesAnswerAfterThePickerWasLeft() throws Exception {
        as("1001", "zhangsan", "张三");
        ActivityController<SelectPltReceiveActivity> screen = Robolectric.buildActivity(SelectPltReceiveActivity.class,
                new Intent(app, SelectPltReceiveActivity.class).putExtra("position", 1)).setup();
        // The classes fragment is reached through the page fragment tagged select_receive2.
        SelectOrgStuFragment2 classes = ((SelectOrgStuFragment) screen.get().getSupportFragmentManager().findFragmentByTag("select_receive2")).selectOrgStuFragment;
        OrgItem grade = new OrgItem();
        grade.setType(0);
        grade.setDataId("104");
        // A chosen grade goes in as JSON under the class extra, with request 100 and result 101.
        classes.onActivityResult(100, 101, new Intent().putExtra("class", JSON.toJSONString(Collections.singletonList(grade))));
        // The screen is destroyed right after the grade is handed over, so any later answer
        // reaches a fragment whose activity is gone; the poll then needs the data filled with no
        // exception.
        screen.pause().stop().destroy();
        assertTrue(TestServer.waitFor(() -> !classes.getmData().isEmpty()));
    }
}
