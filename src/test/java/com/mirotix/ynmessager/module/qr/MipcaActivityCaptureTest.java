/*
 * Robolectric tests of the QR scanner screen, fed through its pick-a-picture path rather than the
 * camera. Each test logs user 1001 in and builds a scanner. The scan helper encodes text into a
 * 200 by 200 PNG, taps the open-image button and answers the pick with that file. It then polls
 * until the scanner starts another screen or finishes. The tests read the started intent for web
 * routes, class routes, unknown codes and outside links, and in login mode read the scanner's own
 * result instead.
 */
package com.mirotix.ynmessager.module.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.module.app.ScanNoResultActivity;
import com.mirotix.ynmessager.module.app.TabTencentWebActivity;
import com.mirotix.ynmessager.module.settings.QrIdCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /**
     * Shared server handle; its address is the expected start of the web route's URL.
     */
    private StandInServer server;
    /**
     * Reassigned in tests that scan twice, since a routed scan leaves the earlier scanner
     * finishing.
     */
    private MipcaActivityCapture scanner;

    /** 张三 (1001) logged in opens the scanner. */
    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(server);
        // Stores the user number in the userPost preferences; the web route test expects
        // userId=1001 in the URL.
        app.getSharedPreferences("userPost", 0).edit().putString("userNo", "1001").commit();
        scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
    }

    /** Picks a picture of a QR code of the text; answers the screen the scanner then starts (none when it only finishes). */
    private Intent scan(String text) throws Exception {
        // ZXing gives a 200 by 200 module matrix in which get(x, y) is true for a dark module.
        // Dark modules are painted opaque black and the rest opaque white, so a decoder sees full
        // contrast.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        // Written to a temp PNG so the picker's answer can carry a file Uri. The quality of 100
        // does not matter to the lossless PNG format.
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.open_img).performClick();
        // The open-image tap is expected to start a pick intent. That same intent is answered with
        // RESULT_OK and the file's Uri, as if the user had chosen the picture.
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A one-element array lets the lambda keep the started intent. The poll ends on a started
        // screen or on the scanner finishing, and in the second case started[0] stays null.
        Intent[] started = new Intent[1];
        TestServer.waitFor(() -> (started[0] = shadowOf(scanner).getNextStartedActivity()) != null || scanner.isFinishing());
        return started[0];
    }

    /** Q1: a web route opens in the web screen with the code and the user; a class route starts that screen with its value. */
    @Test
    public void routesByTheServersAnswer() throws Exception {
        Intent web = scan("QR-VISIT-0001");
        assertEquals(TabTencentWebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is the assertion message so a failure shows it. The token between access_token=
        // and the user part varies and is not checked.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(server.address() + "/app/visitor/register?qrCode=QR-VISIT-0001&access_token="));
        assertTrue(web.getStringExtra("url").endsWith("&userId=1001&client=A"));
        assertTrue(scanner.isFinishing());

        // A new scanner, because the first one finished after routing.
        scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        Intent screen = scan("QR-CARD-1001");
        assertEquals(QrIdCardActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("1001", screen.getStringExtra("id"));
    }

    /** A code the server did not issue shows the no-result screen; a known host's link opens at once. */
    @Test
    public void unknownCodeAndKnownLink() throws Exception {
        Intent none = scan("not-a-code");
        assertEquals(ScanNoResultActivity.class.getName(), none.getComponent().getClassName());
        assertEquals("not-a-code", none.getStringExtra("hint"));

        scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        Intent link = scan("https://www.partner-a.example/news");
        assertEquals("https://www.partner-a.example/news", link.getStringExtra("url"));
        // Only that a component was resolved is checked, not which screen it is.
        assertNotNull(link.getComponent());
    }

    /** In login mode the code of a picked picture goes back to the screen that opened the scanner. */
    @Test
    public void loginModeHandsBackAPickedCode() throws Exception {
        // The login extra is on the launch intent, so it is there from the scanner's creation.
        scanner = Robolectric.buildActivity(MipcaActivityCapture.class, new Intent().putExtra("login", true)).setup().get();
        // The helper's returned intent is ignored; the code is read from the result the scanner
        // set before finishing.
        scan("QR-SIGN-0001");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("QR-SIGN-0001", shadowOf(scanner).getResultIntent().getStringExtra(MipcaActivityCapture.KEY_RESULT));
    }
}
