/*
 * Tests the update dialog that appears over MainActivity after login, for two installed versions
 * set against the TestServer's offer. With 1.0.0 installed, the dialog can be dismissed, and its
 * update button downloads the 46-byte package to the user SD path and starts the package
 * installer. With 0.8.0, below the server's lowest version, the dialog cannot be cancelled, and
 * its refuse button, labelled to leave the app, finishes the main screen. offered fakes the
 * installed version before the main screen is built and returns the newest dialog.
 */
package com.mirotix.ynmessager.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private MainActivity main;

    /** The update dialog over the main screen after login, with that version installed. */
    private UpdateDialog offered(String installed) throws Exception {
        TestServer.loggedIn(TestServer.get());
        Application app = RuntimeEnvironment.getApplication();
        // Rewrites Robolectric's package info for this app so that versionName reads as the given
        // version. This must happen before the main screen is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
        main = TestServer.mainScreen(null).get();
        // The cast assumes the newest dialog shown is the update dialog; any dialog shown after it
        // would fail the cast.
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /** After login the server's newer version is offered with its note and size; its package is downloaded and handed to the installer. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        UpdateDialog dialog = offered("1.0.0");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(dialog).isCancelable());
        String text = ((TextView) dialog.findViewById(R.id.update_info)).getText().toString();
        // startsWith rather than equals, so text after the note does not matter. The gaps after
        // the version are full-width spaces.
        assertTrue(text, text.startsWith("发现新版本：V1.1.0　　大小：46B\n当前版本：V1.0.0\n更新内容：\n修复已知问题"));

        dialog.findViewById(R.id.update_update).performClick();
        File apk = new File(FileUtil.getUserSDPath(true, null), "ynmessager-1.1.0.apk");
        Intent[] install = new Intent[1];
        assertTrue(TestServer.waitFor(() -> {
            // Each poll takes the next started activity off the queue, so other activities the
            // main screen starts are skipped until a VIEW intent turns up.
            install[0] = shadowOf(app).getNextStartedActivity();
            return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file written must match the 46B size the dialog announced.
        assertEquals(46, apk.length());
    }

    /** A version below the server's lowest must update: the dialog can't be dismissed, and refusing leaves the app. */
    @Test
    public void mustUpdateCannotBeDismissed() throws Exception {
        UpdateDialog dialog = offered("0.8.0");
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.multe_update_hint).getVisibility());
        Button refuse = dialog.findViewById(R.id.update_calcle);
        assertEquals("退出应用", refuse.getText().toString());
        refuse.performClick();
        // Checked at once with no wait, so the refuse click has to finish the activity
        // synchronously.
        assertTrue(main.isFinishing());
    }
}
