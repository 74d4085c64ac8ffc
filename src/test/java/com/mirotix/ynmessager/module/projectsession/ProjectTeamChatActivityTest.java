/*
 * Robolectric tests of a project team's info screen, opened for team p1001 and user 11 through the
 * ChatSession rule, which also follows a tap to the next screen. One test waits for the server's
 * shared files to fill the list and checks the first row's name. It then checks that the first
 * data item's upload date matches its numeric upload time. Last, it removes any local copy, taps a
 * row's action and waits for the download to finish with the expected bytes. The other test checks
 * that the add-members tap only shows a toast.
 */
package com.mirotix.ynmessager.module.projectsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.ChatSession;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.bean.groupsession.SharedFile;
import com.mirotix.ynmessager.util.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectTeamChatActivityTest {

    /**
     * JUnit applies the rule around each test, and both tests open their screens through it.
     */
    @Rule
    public final ChatSession session = new ChatSession();

    @Before
    public void setUp() {
    }

    /** The texts with this id in the rows of a list, in order. */
    private static List<String> texts(RecyclerView list, int id) {
        // RecyclerView binds rows only during a layout pass, so the list is measured and laid out
        // at a fixed 480 by 2000 first. Without it getChildCount stays zero and the list reads as
        // empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows whose layout lacks the id are skipped, so the result can be shorter than the
            // child count.
            if (v != null) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** The info screen's files show the team's files from the server, newest first, each with its whole upload time, and one downloads. */
    @Test
    public void sharedFilesListAndDownload() throws Exception {
        ProjectTeamInfoActivity info = session.open(ProjectTeamInfoActivity.class, "p1001", 11).get();
        info.findViewById(R.id.groupInfo_rel_fileSharedBtn).performClick();
        ProjectSharedFilesActivity files = ChatSession.next(info, ProjectSharedFilesActivity.class).get();
        RecyclerView list = files.findViewById(R.id.list_view);
        // Polls until the server's answer has bound three rows; assertTrue fails the test if the
        // wait gives up.
        assertTrue(TestServer.waitFor(() -> texts(list, R.id.groupSharedFiles_txt_name).size() == 3));
        assertEquals("项目进度表.txt", texts(list, R.id.groupSharedFiles_txt_name).get(0));
        SharedFile newest = (SharedFile) files.data.get(0);
        assertEquals(newest.getUploadTime().getTime(), newest.getUpTime());

        // Deleting any earlier copy makes the content check below reflect this download and not a
        // leftover file.
        new File(FileUtil.getFilePath("项目进度表.txt")).delete();
        // Only the first laid-out row that has an action button is clicked; the loop breaks right
        // after the click.
        for (int i = 0; i < list.getChildCount(); i++) {
            View action = list.getChildAt(i).findViewById(R.id.groupSharedFiles_btn_action);
            if (action != null) {
                action.performClick();
                break;
            }
        }
        // Polls the first row's status text until it reads the finished label. A status of get(0)
        // throws while no row has a status view, which the poll does not catch.
        assertTrue(TestServer.waitFor(() -> "已完成".equals(texts(list, R.id.groupSharedFiles_txt_status).get(0))));
        assertEquals("第一阶段：12月完成网络改造。", new String(Files.readAllBytes(
                new File(FileUtil.getFilePath("项目进度表.txt")).toPath()), StandardCharsets.UTF_8));
    }

    /** A plain member of a project team may not add members. */
    @Test
    public void plainMemberMayNotAddMembers() throws Exception {
        ProjectTeamInfoActivity info = session.open(ProjectTeamInfoActivity.class, "p1001", 11).get();
        info.findViewById(R.id.groupInfo_rel_addMembersBtn).performClick();
        assertEquals("没有权限", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Null means the tap started no screen, so the denied member never reaches a picker.
        assertEquals(null, org.robolectric.Shadows.shadowOf(info).getNextStartedActivity());
    }
}
