package com.mirotix.ynmessager.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /** J59: after login the server's newer version is offered with its note and size; its package is downloaded and handed to the installer. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        TestServer.loggedIn(TestServer.get());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.update_info)).getText().toString();
        assertTrue(text, text.startsWith("发现新版本：V1.1.0　　大小：46B\n当前版本：V1.0.0\n更新内容：\n修复已知问题"));

        dialog.findViewById(R.id.update_update).performClick();
        File apk = new File(FileUtil.getUserSDPath(true, null), "ynmessager-1.1.0.apk");
        Intent[] install = new Intent[1];
        assertTrue(TestServer.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class, started)
                        .create().startCommand(0, 1);
            }
            install[0] = shadowOf(app).getNextStartedActivity();
            return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(46, apk.length());
    }
}
