/*
 * Drives the meeting screens (the lists, room bookings, the booking form, details, sign-in,
 * attendance and records) against the meeting service of the server from TestServer. setUp logs in
 * as user 1001 and resets the state that would otherwise carry over between tests. The helpers
 * open an activity through resume, lay out a RecyclerView so its rows exist and can be read by
 * text, point token requests at a port with nothing listening, and format dates relative to today.
 * Tests rely on the server's seeded meetings (m1, m2, m3, m5) and rooms (R1, R3), and several of
 * them change that data through the screens.
 */
package com.mirotix.ynmessager.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.live.attend.AttendLiveListActivity;
import com.mirotix.ynmessager.module.live.attend.MyLiveMeetingActivity;
import com.mirotix.ynmessager.module.live.create.LiveCreate2Activity;
import com.mirotix.ynmessager.module.live.info.LiveInfoActivity;
import com.mirotix.ynmessager.module.live.item.LiveRoomItem;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.live.liveaddress.LiveRoomListActivity;
import com.mirotix.ynmessager.module.live.qrsign.QrSignActivity;
import com.mirotix.ynmessager.module.livelist.LiveListActivity;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.popMenu.MenuItem;
import com.zhihu.matisse.Matisse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/** The meetings before and after against the stand-in server's meeting service. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    /**
     * Set in setUp from TestServer.get().
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Every test starts as user 1001; memberSignsInByTheRoomsCode switches to 1002 afterwards.
        login("1001", "zhangsan", "张三");
        // ButterKnife takes one click at a time until the main looper runs again; a test that ended
        // right after a click leaves that wait behind
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The static field is set back to true before each test, so the first click of a test is
        // not swallowed.
        enabled.set(null, true);
    }

    /**
     * Switches the logged-in user and makes the app talk to this server.
     */
    private void login(String userNo, String account, String name) throws Exception {
        TestServer.loggedIn(server, userNo, account, name);
        java.lang.reflect.Field f = Class.forName("com.mirotix.ynmessager.manager.NewTokenManager").getDeclaredField("single");
        f.setAccessible(true);
        // Clearing the singleton lets the next getInstance build a manager for the user now logged
        // in.
        f.set(null, null);
        // The V8 base URL needs the trailing slash the app appends paths to.
        AppController.getInstance().CONFIG_YNEDUT_V8_URL = server.address() + "/";
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The controller is dropped, so the activity stays resumed and is not destroyed by the
        // test.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    private static Intent meeting(String id) {
        // The details screen takes the meeting id under "id".
        return new Intent(RuntimeEnvironment.getApplication(), LiveInfoActivity.class).putExtra("id", id);
    }

    /** The texts of a view id in the rows a list shows. */
    private static List<String> texts(RecyclerView list, int id) {
        // Width is fixed at 480 and height is UNSPECIFIED (a zero spec), then layout over 8000 px
        // binds the rows as children. Rows lacking the id are skipped, so an index taken from this
        // list matches getChildAt only when every row shows that view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 8000);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    /** Points the token requests at a closed port: no token can be had. */
    private static void tokenServiceGone() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at once leaves nothing
        // listening there, so token requests are refused.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        gone.close();
        // URLs.GET_NEW_TOKEN is static, so the change holds for everything that reads it later in
        // the run.
        URLs.GET_NEW_TOKEN = "http://127.0.0.1:" + gone.getLocalPort() + "/oauth/token";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Today plus the given number of days, as yyyy-MM-dd; day(5) is five days from now.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The apps tab's meetings app opens the list of the meetings to come, the first page. */
    @Test
    public void appsTabOpensTheMeetingsToCome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The meetings app is opened by its name and its "native:meetings" target, as the apps tab
        // does.
        CheckMyApps.getInstance(app).openApp("视频会议", "native:meetings");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AttendLiveListActivity.class.getName(), intent.getComponent().getClassName());
        AttendLiveListActivity list = open(AttendLiveListActivity.class, intent);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("教学工作例会")));
        // The seeded meeting that is not among those to come must be missing from this list.
        assertFalse(texts(rows, R.id.live_info_title).contains("期中考试总结会"));
    }

    /** My meetings by tab: the cancelled tab holds only the cancelled one. */
    @Test
    public void myMeetingsByTab() throws Exception {
        MyLiveMeetingActivity my = open(MyLiveMeetingActivity.class, new Intent());
        RecyclerView rows = my.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("期中考试总结会")));
        ((CommonTabLayout) my.findViewById(R.id.tab_layout)).setCurrentTab(2);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("安全工作部署会")
                && !texts(rows, R.id.live_info_title).contains("期中考试总结会")));
    }

    /** Tomorrow's room bookings show the seeded meeting in its room; a room opens the booking form for it. */
    @Test
    public void roomBookingsOfADayBookARoom() throws Exception {
        LiveRoomListActivity rooms = open(LiveRoomListActivity.class, new Intent());
        RecyclerView rows = rooms.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.address_name).contains("第一会议室")));
        // The adapter is kept so the wait below can tell the next day's list from today's, which
        // also shows the room.
        RecyclerView.Adapter<?> today = rows.getAdapter();
        ((CommonTabLayout) rooms.findViewById(R.id.tab_layout)).setCurrentTab(1);
        assertTrue(TestServer.waitFor(() -> rows.getAdapter() != today && texts(rows, R.id.address_name).contains("第一会议室")));
        // The row is found by the index of its room name among the laid-out rows.
        rows.getChildAt(texts(rows, R.id.address_name).indexOf("第一会议室")).performClick();
        Intent form = shadowOf(rooms).getNextStartedActivity();
        assertEquals(LiveCreate2Activity.class.getName(), form.getComponent().getClassName());
        // The booking form receives the clicked room, R1, as a Parcelable "room" extra.
        assertEquals("R1", ((LiveRoomItem) form.getParcelableExtra("room")).getRoomId());
        // The seeded meeting also shows under the item titles of the list.
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.add_item_title).contains("教学工作例会")));
    }

    /** The booking form for a meeting on site in a room on a day, with lisi picked as a member. */
    private LiveCreate2Activity form(String roomId, String roomName, String date) throws Exception {
        // A selected room and a date under "room_time" are what the booking form is opened with.
        LiveRoomItem room = new LiveRoomItem();
        room.setRoomId(roomId);
        room.setRoomName(roomName);
        room.setSelect(true);
        LiveCreate2Activity form = open(LiveCreate2Activity.class, new Intent().putExtra("room", room).putExtra("room_time", date));
        // The form loads with the shape "视频会议"; waiting for it shows the form's data has arrived.
        assertTrue(TestServer.waitFor(() -> text(form, R.id.live_order_shape).equals("视频会议")));
        form.findViewById(R.id.live_order_shape_view).performClick();
        assertTrue(TestServer.waitFor(() -> form.getFragmentManager().findFragmentByTag("orderDialog") != null));
        RecyclerView shapes = ((android.app.DialogFragment) form.getFragmentManager().findFragmentByTag("orderDialog"))
                .getDialog().findViewById(R.id.rv_live_meeting);
        // Lays out the shape list so its rows exist before one is clicked.
        texts(shapes, android.R.id.text1);
        shapes.getChildAt(0).performClick();
        assertEquals("现场会议", text(form, R.id.live_order_shape));
        Node lisi = new Node();
        lisi.setUserNo("1002");
        lisi.setFileName("李四");
        // The member picker's result is simulated: the form reads the pick from
        // AppController.userList after request code 13, with no data intent.
        AppController.getInstance().userList.add(lisi);
        shadowOf(form).callOnActivityResult(13, Activity.RESULT_OK, null);
        return form;
    }

    /** A meeting booked in a free room with lisi and an uploaded file; the room then shows the conflict. */
    @Test
    public void bookAMeetingWithAFileThenTheRoomConflicts() throws Exception {
        // A V8 token is obtained first, with callbacks that do nothing, and the test waits until
        // sToken is set.
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(String token) {
            }
        });
        assertTrue(TestServer.waitFor(() -> V8TokenManager.sToken != null));
        TestServer.syncContacts();
        // Books R3 five days ahead.
        LiveCreate2Activity form = form("R3", "报告厅", day(5));
        ((EditText) form.findViewById(R.id.live_order_title_edittext)).setText("课题研讨会");
        File agenda = new File(RuntimeEnvironment.getApplication().getFilesDir(), "研讨提纲.txt");
        Files.write(agenda.toPath(), "提纲".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(agenda.getPath());
        // Request code 12 with a selection-path extra attaches the file to the booking.
        shadowOf(form).callOnActivityResult(12, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        assertTrue(TestServer.waitFor(() -> text(form, R.id.live_order_person).contains("李四")));
        // Booking succeeds when the form finishes.
        form.findViewById(R.id.live_order_consume).performClick();
        assertTrue(TestServer.waitFor(form::isFinishing));

        // The same room on the same day must now show the conflict view.
        LiveCreate2Activity again = form("R3", "报告厅", day(5));
        assertTrue(TestServer.waitFor(() -> again.findViewById(R.id.live_order_conflict_view).getVisibility() == View.VISIBLE));

        MyLiveMeetingActivity my = open(MyLiveMeetingActivity.class, new Intent());
        RecyclerView rows = my.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("课题研讨会")));
        rows.getChildAt(texts(rows, R.id.live_info_title).indexOf("课题研讨会")).performClick();
        LiveInfoActivity info = open(LiveInfoActivity.class, shadowOf(my).getNextStartedActivity());
        assertTrue(TestServer.waitFor(() -> text(info, R.id.live_info_members).contains("李四")));
        // The details list the uploaded file by its name.
        assertTrue(texts(info.findViewById(R.id.list_files), R.id.groupSharedFiles_txt_name).contains("研讨提纲.txt"));
    }

    /** A copy of a meeting keeps its members and is booked as a new one. */
    @Test
    public void copyAMeeting() throws Exception {
        TestServer.syncContacts();
        LiveInfoActivity info = open(LiveInfoActivity.class, meeting("m1"));
        assertTrue(TestServer.waitFor(() -> text(info, R.id.live_info_aim).equals("教学工作例会")));
        // Menu item 3 copies the meeting into a new booking form.
        info.onItemSelected(new MenuItem(3, "复制"));
        LiveCreate2Activity copy = open(LiveCreate2Activity.class, shadowOf(info).getNextStartedActivity());
        // The copy is prefilled with m1's members.
        assertTrue(TestServer.waitFor(() -> text(copy, R.id.live_order_person).contains("王五")));
        ((EditText) copy.findViewById(R.id.live_order_title_edittext)).setText("教学工作例会(二)");
        copy.findViewById(R.id.live_order_consume).performClick();
        assertTrue(TestServer.waitFor(copy::isFinishing));
        MyLiveMeetingActivity my = open(MyLiveMeetingActivity.class, new Intent());
        RecyclerView rows = my.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("教学工作例会(二)")));
    }

    /** The details list the members and the pre-meeting file, which downloads. */
    @Test
    public void detailsShowMembersAndTheFileDownloads() throws Exception {
        LiveInfoActivity info = open(LiveInfoActivity.class, meeting("m1"));
        // Member names are joined with "、" in the order the server returns them.
        assertTrue(TestServer.waitFor(() -> text(info, R.id.live_info_members).equals("张三、李四、王五")));
        RecyclerView files = info.findViewById(R.id.list_files);
        assertEquals(Collections.singletonList("会议议程.txt"), texts(files, R.id.groupSharedFiles_txt_name));
        // The target is deleted first, so the file can only exist again through the download.
        File target = new File(FileUtil.getFilePath("会议议程.txt"));
        target.delete();
        files.getChildAt(0).findViewById(R.id.groupSharedFiles_btn_action).performClick();
        assertTrue(TestServer.waitFor(() -> target.exists() && target.length() > 0));
        assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8).contains("听课安排"));
    }

    /** The creator cancels a meeting after confirming, then deletes it. */
    @Test
    public void cancelThenDeleteAMeeting() throws Exception {
        LiveInfoActivity info = open(LiveInfoActivity.class, meeting("m2"));
        assertTrue(TestServer.waitFor(() -> text(info, R.id.live_info_aim).equals("信息化建设研讨")));
        // Menu item 0 cancels; idling the looper shows the "exit" confirmation before its quit
        // button is clicked.
        info.onItemSelected(new MenuItem(0, "取消会议"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.DialogFragment confirm = (android.app.DialogFragment) info.getFragmentManager().findFragmentByTag("exit");
        confirm.getDialog().findViewById(R.id.btn_live_exit_quit).performClick();
        assertTrue(TestServer.waitFor(info::isFinishing));
        LiveInfoActivity cancelled = open(LiveInfoActivity.class, meeting("m2"));
        assertTrue(TestServer.waitFor(() -> text(cancelled, R.id.live_info_status).equals("会议已取消")));
        // Once the meeting is cancelled, menu item 1 deletes it.
        cancelled.onItemSelected(new MenuItem(1, "删除"));
        assertTrue(TestServer.waitFor(cancelled::isFinishing));
        MyLiveMeetingActivity my = open(MyLiveMeetingActivity.class, new Intent());
        RecyclerView rows = my.findViewById(R.id.rv_list);
        // Waiting for another meeting shows the list has loaded, so the absence checked next is
        // meaningful.
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("教学工作例会")));
        assertFalse(texts(rows, R.id.live_info_title).contains("信息化建设研讨"));
    }

    /** The sign-in leader sees the room's sign-in code and signs in. */
    @Test
    public void signInLeaderSignsInBesideTheRoomsCode() throws Exception {
        LiveInfoActivity info = open(LiveInfoActivity.class, meeting("m1"));
        // The room's code image and the sign button appear only for the sign-in leader.
        assertTrue(TestServer.waitFor(() -> info.findViewById(R.id.live_info_sign).getVisibility() == View.VISIBLE
                && info.findViewById(R.id.live_info_qr_img) != null));
        info.findViewById(R.id.live_info_sign).performClick();
        assertTrue(TestServer.waitFor(() -> text(info, R.id.my_self_signtime).startsWith("我已签到")));
    }

    /** After the meeting the leader sees who signed and corrects an absence. */
    @Test
    public void attendanceIsReviewedAndCorrected() throws Exception {
        LiveInfoActivity info = open(LiveInfoActivity.class, meeting("m3"));
        // m3 is a finished meeting.
        assertTrue(TestServer.waitFor(() -> text(info, R.id.live_info_status).equals("会议已结束")));
        info.findViewById(R.id.live_info_mem_size).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The member dialog opened from the size count is tagged "member".
        android.app.DialogFragment dialog = (android.app.DialogFragment) info.getFragmentManager().findFragmentByTag("member");
        TextView lost = dialog.getDialog().findViewById(R.id.live_member_lose);
        // The absent count starts at 1 for the seeded data.
        assertTrue(TestServer.waitFor(() -> "1".equals(lost.getText().toString())));
        RecyclerView rows = dialog.getDialog().findViewById(R.id.live_info_pop_list);
        int wangwu = texts(rows, R.id.live_info_member_name).indexOf("王五");
        rows.getChildAt(wangwu).findViewById(R.id.live_info_member_status).performClick();
        // The status click opens a popup, found as the latest PopupWindow of the application.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        clickText(menu.getContentView(), "按时到");
        // A freshly opened screen must show 0 absent, so the correction was stored on the server.
        LiveInfoActivity again = open(LiveInfoActivity.class, meeting("m3"));
        assertTrue(TestServer.waitFor(() -> text(again, R.id.live_info_status).equals("会议已结束")));
        again.findViewById(R.id.live_info_mem_size).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.DialogFragment second = (android.app.DialogFragment) again.getFragmentManager().findFragmentByTag("member");
        TextView lostNow = second.getDialog().findViewById(R.id.live_member_lose);
        assertTrue(TestServer.waitFor(() -> "0".equals(lostNow.getText().toString())));
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text matches, not only the
     * first.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) clickText(g.getChildAt(i), text);
        }
    }

    /** lisi signs in to a meeting with the code its room shows. */
    @Test
    public void memberSignsInByTheRoomsCode() throws Exception {
        login("1002", "lisi", "李四");
        // The code is a meeting URL carrying the meeting, the room and the URL-encoded room name.
        String code = server.address() + "/api/meeting/qrSign?mettingId=m1&roomId=R1&roomName="
                + URLEncoder.encode("第一会议室", "UTF-8");
        // The whole URL is encoded once more and passed as the "id" extra.
        QrSignActivity sign = open(QrSignActivity.class, new Intent().putExtra("id", URLEncoder.encode(code, "UTF-8")));
        assertTrue(TestServer.waitFor(() -> sign.findViewById(R.id.info_success).getVisibility() == View.VISIBLE));
        assertEquals("教学工作例会", text(sign, R.id.live_info_aim));
        LiveInfoActivity info = open(LiveInfoActivity.class, meeting("m1"));
        // After signing in by code, the details screen shows the sign-in time for user 1002.
        assertTrue(TestServer.waitFor(() -> text(info, R.id.my_self_signtime).startsWith("我已签到")));
    }

    /** A record uploaded to a finished meeting is listed, then deleted by its uploader. */
    @Test
    public void recordIsUploadedThenDeleted() throws Exception {
        uploadRecord("板书.png");

        LiveInfoActivity again = open(LiveInfoActivity.class, meeting("m3"));
        RecyclerView listed = again.findViewById(R.id.list_record_files);
        assertTrue(TestServer.waitFor(() -> texts(listed, R.id.groupSharedFiles_txt_name).contains("板书.png")));
        int mine = texts(listed, R.id.groupSharedFiles_txt_name).indexOf("板书.png");
        // Only the uploader's own row is expected to show a delete button.
        listed.getChildAt(mine).findViewById(R.id.files_delete_button).performClick();
        LiveInfoActivity third = open(LiveInfoActivity.class, meeting("m3"));
        RecyclerView left = third.findViewById(R.id.list_record_files);
        // Waiting for the seeded record shows the list has loaded before the absence is checked.
        assertTrue(TestServer.waitFor(() -> texts(left, R.id.groupSharedFiles_txt_name).contains("会议纪要.txt")));
        assertFalse(texts(left, R.id.groupSharedFiles_txt_name).contains("板书.png"));
    }

    /** Uploads a picture of that name as a record of the finished meeting m3. */
    private void uploadRecord(String name) throws Exception {
        LiveInfoActivity info = open(LiveInfoActivity.class, meeting("m3"));
        // The upload button appears for finished meetings.
        assertTrue(TestServer.waitFor(() -> info.findViewById(R.id.live_info_in_upload).getVisibility() == View.VISIBLE));
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Three bytes are enough to serve as the picture.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Request code 18 with a selection-path extra uploads the file as a record.
        shadowOf(info).callOnActivityResult(18, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        RecyclerView records = info.findViewById(R.id.list_record_files);
        // Upload finishes when a row's status text reads the app's upload-success string.
        assertTrue(TestServer.waitFor(() -> texts(records, R.id.trans_file_remove).contains(
                info.getString(R.string.trans_file_upload_success))));
    }

    /** The older meeting list: the user's meetings under all statuses on its first tab; the cancelled tab holds only the cancelled one. */
    @Test
    public void olderListShowsMyMeetingsByStatus() throws Exception {
        LiveListActivity list = open(LiveListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("教学工作例会")
                && texts(rows, R.id.live_info_title).contains("期中考试总结会")));
        ((CommonTabLayout) list.findViewById(R.id.tab_layout)).setCurrentTab(4);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("安全工作部署会")
                && !texts(rows, R.id.live_info_title).contains("期中考试总结会")));
    }

    /** The room bookings while no token can be had (its service out of reach): the loading dialog goes and the error view shows. */
    @Test
    public void roomBookingsWithoutATokenShowTheErrorView() throws Exception {
        // The token service is cut off before the screen opens, so its first request already
        // fails.
        tokenServiceGone();
        LiveRoomListActivity rooms = open(LiveRoomListActivity.class, new Intent());
        // The latest dialog right after setup is the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertTrue(TestServer.waitFor(() -> !loading.isShowing()
                && rooms.findViewById(R.id.net_error_view).getVisibility() == View.VISIBLE));
    }

    /** A meeting's details while no token can be had (its service out of reach): the loading dialog goes. */
    @Test
    public void meetingDetailsWithoutATokenCloseTheLoadingDialog() throws Exception {
        tokenServiceGone();
        open(LiveInfoActivity.class, meeting("m1"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertTrue(TestServer.waitFor(() -> !loading.isShowing()));
    }

    /** Entering a meeting that is on while no token can be had: the progress dialog goes, and a second tap answers again. */
    @Test
    public void enteringAMeetingWithoutATokenClosesTheProgressDialog() throws Exception {
        // m5 is a running meeting, so its details offer the enter button.
        LiveInfoActivity info = open(LiveInfoActivity.class, meeting("m5"));
        View enter = info.findViewById(R.id.live_info_in_upload);
        assertTrue(TestServer.waitFor(() -> enter.getVisibility() == View.VISIBLE));
        // The token service is cut off only after the details have loaded; clearing myToken forces
        // a new fetch on entering.
        tokenServiceGone();
        NewTokenManager.getInstance(info).myToken = null;
        Dialog progress = ShadowDialog.getLatestDialog();
        enter.performClick();
        assertTrue(TestServer.waitFor(() -> !progress.isShowing()));
        // Counts how often the progress dialog has been shown so far.
        int shown = Collections.frequency(ShadowDialog.getShownDialogs(), progress);
        enter.performClick();
        // The second tap must show the same dialog once more and close it again, so a failed first
        // attempt does not block the button.
        assertTrue(TestServer.waitFor(() -> !progress.isShowing()
                && Collections.frequency(ShadowDialog.getShownDialogs(), progress) == shown + 1));
    }

    /** A record deleted as its screen closes: the late reply leaves the cleared list be, the server deletes it. */
    @Test
    public void recordDeletedAsTheScreenCloses() throws Exception {
        uploadRecord("签到表.png");

        ActivityController<LiveInfoActivity> again = Robolectric.buildActivity(LiveInfoActivity.class, meeting("m3")).setup();
        RecyclerView listed = again.get().findViewById(R.id.list_record_files);
        assertTrue(TestServer.waitFor(() -> texts(listed, R.id.groupSharedFiles_txt_name).contains("签到表.png")));
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread without a handler are collected, so a crash from the
        // late reply fails the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            int mine = texts(listed, R.id.groupSharedFiles_txt_name).indexOf("签到表.png");
            // the server answers only once the screen has closed, as a slow answer would
            java.lang.reflect.Field store = StandInServer.class.getDeclaredField("store");
            store.setAccessible(true);
            // Holding the monitor of the server's private store across the click and the destroy
            // keeps the delete reply from arriving until the screen is gone.
            synchronized (store.get(server)) {
                listed.getChildAt(mine).findViewById(R.id.files_delete_button).performClick();
                again.pause().stop().destroy();
            }
            LiveInfoActivity third = open(LiveInfoActivity.class, meeting("m3"));
            RecyclerView left = third.findViewById(R.id.list_record_files);
            assertTrue(TestServer.waitFor(() -> texts(left, R.id.groupSharedFiles_txt_name).contains("会议纪要.txt")));
            assertFalse(texts(left, R.id.groupSharedFiles_txt_name).contains("签到表.png"));
        } finally {
            // The previous handler is restored even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The collected crashes are printed in the failure message.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** A sign-in leader of a video meeting, which has no place, signs in. */
    @Test
    public void signInLeaderSignsInToAVideoMeeting() throws Exception {
        TestServer.syncContacts();
        // A new form with no room keeps the video shape.
        LiveCreate2Activity form = open(LiveCreate2Activity.class, new Intent());
        assertTrue(TestServer.waitFor(() -> text(form, R.id.live_order_shape).equals("视频会议")));
        form.findViewById(R.id.live_order_sisn_view).performClick();
        assertTrue(TestServer.waitFor(() -> form.getFragmentManager().findFragmentByTag("orderDialog") != null));
        RecyclerView rules = ((android.app.DialogFragment) form.getFragmentManager().findFragmentByTag("orderDialog"))
                .getDialog().findViewById(R.id.rv_live_meeting);
        texts(rules, android.R.id.text1);
        // Row 1 of the sign-rule list is picked after the list has been laid out.
        rules.getChildAt(1).performClick();
        Node lisi = new Node();
        lisi.setUserNo("1002");
        lisi.setFileName("李四");
        AppController.getInstance().userList.add(lisi);
        shadowOf(form).callOnActivityResult(13, Activity.RESULT_OK, null);
        Node me = new Node();
        me.setUserNo("1001");
        me.setFileName("张三");
        ArrayList<Node> leaders = new ArrayList<>();
        leaders.add(me);
        // Request code 16 hands back the sign-in leaders under "sign_man", here the user himself.
        shadowOf(form).callOnActivityResult(16, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("sign_man", leaders));
        ((EditText) form.findViewById(R.id.live_order_title_edittext)).setText("视频签到会");
        form.findViewById(R.id.live_order_consume).performClick();
        assertTrue(TestServer.waitFor(form::isFinishing));

        MyLiveMeetingActivity my = open(MyLiveMeetingActivity.class, new Intent());
        RecyclerView rows = my.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitFor(() -> texts(rows, R.id.live_info_title).contains("视频签到会")));
        rows.getChildAt(texts(rows, R.id.live_info_title).indexOf("视频签到会")).performClick();
        LiveInfoActivity info = open(LiveInfoActivity.class, shadowOf(my).getNextStartedActivity());
        // The video meeting still shows the sign button to its leader though it has no place.
        assertTrue(TestServer.waitFor(() -> info.findViewById(R.id.live_info_sign).getVisibility() == View.VISIBLE));
        info.findViewById(R.id.live_info_sign).performClick();
        assertTrue(TestServer.waitFor(() -> text(info, R.id.my_self_signtime).startsWith("我已签到")));
    }

    /** The room's sign-in code is drawn again when the details screen is recreated (a rotation). */
    @Test
    public void roomsCodeSurvivesARecreatedScreen() throws Exception {
        ActivityController<LiveInfoActivity> info = Robolectric.buildActivity(LiveInfoActivity.class, meeting("m1")).setup();
        assertTrue(TestServer.waitFor(() -> info.get().findViewById(R.id.live_info_qr_roomName) != null));
        // recreate() builds a new activity instance, so info.get() returns the new screen from
        // here on.
        info.recreate();
        // The code's room name must be shown again on the recreated screen.
        assertTrue(TestServer.waitFor(() -> info.get().findViewById(R.id.live_info_qr_roomName) != null
                && text(info.get(), R.id.live_info_qr_roomName).contains("第一会议室")));
    }

    /** In the person picker, a fully ticked class with one member unticked again is not handed back as picked whole. */
    @Test
    public void personPickerDropsAClassWithAMemberUnticked() throws Exception {
        TestServer.syncContacts();
        // The picker is opened with type 2.
        SelectPersonActivity picker = open(SelectPersonActivity.class, new Intent().putExtra("type", 2));
        RecyclerView rows = picker.findViewById(R.id.recyclerview);
        // With no item animator, rows are bound straight after each change, so the layout pass
        // finds them.
        rows.setItemAnimator(null);
        // Clicks the school, the grade and the class rows in turn, each row appearing after the
        // one before is clicked; texts() lays out the list before each search.
        for (String name : new String[]{"云南示范学校", "高一年级", "高一(1)班"}) {
            texts(rows, R.id.tv_name);
            ((View) com.mirotix.ynmessager.RunApp.findText(rows, name).getParent()).performClick();
        }
        texts(rows, R.id.tv_name);
        ((View) com.mirotix.ynmessager.RunApp.findText(rows, "高一(1)班").getParent()).findViewById(R.id.contact_check_box).performClick();
        texts(rows, R.id.tv_name);
        ((View) com.mirotix.ynmessager.RunApp.findText(rows, "周八").getParent()).performClick();
        picker.findViewById(R.id.confirm).performClick();
        // After confirming, the picked users hold exactly one entry and no group is handed back as
        // picked whole.
        assertEquals(1, AppController.getInstance().userList.size());
        assertTrue(AppController.getInstance().groupList.isEmpty());
    }
}
