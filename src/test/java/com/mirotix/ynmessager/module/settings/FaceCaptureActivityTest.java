/*
 * Runs the face-photo flow under Robolectric against the shared TestServer. setUp logs in, grants
 * the camera permission, re-enables ButterKnife clicks and waits for the capture page's photo
 * view. The test follows the intents by hand: capture starts the detect screen, takePicture feeds
 * that screen a generated PNG through CameraActivity, and the save result goes back to the capture
 * page, which must then show the under-review status.
 */
package com.mirotix.ynmessager.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.camera.CameraActivity;
import com.mirotix.ynmessager.module.face.FaceDetectSimpleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureActivityTest {

    private FaceCaptureActivity capture;

    /** 张三 (1001), who may collect a face photo and has none, opens the face page. */
    @Before
    public void setUp() throws Exception {
        TestServer.loggedIn(TestServer.get());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the permission is already held when the screens
        // under test look for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // ButterKnife takes clicks again once its posted runnable runs; an earlier test's was dropped with its looper
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null target, and it has to be set before the activity is
        // built and its views clicked.
        enabled.setBoolean(null, true);
        capture = Robolectric.buildActivity(FaceCaptureActivity.class).setup().get();
        // waitFor is asserted true, so a page that never shows the view fails here in setUp rather
        // than at a later click in the test.
        assertTrue(TestServer.waitFor(() -> capture.findViewById(R.id.capture_img_view).getVisibility() == View.VISIBLE));
    }

    /** The camera (a picked picture) hands its file to the screen that asked. */
    private static Intent takePicture(Activity asker) throws Exception {
        // A 60×80 bitmap filled with one opaque colour, written as lossless PNG; for PNG the
        // quality argument 100 is ignored.
        File file = File.createTempFile("face", ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE0B090);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The asker must already have started the camera; this takes that intent off its queue, so
        // a second call would get the next started intent instead.
        Intent toCamera = shadowOf(asker).getNextStartedActivity();
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup();
        Intent pick = shadowOf(camera.get()).getNextStartedActivity();
        // Answering the camera's own picker request with the PNG's file URI is what produces the
        // camera screen's result intent.
        shadowOf(camera.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Robolectric does not route results between activities by itself, so the camera's result
        // goes to the asker here, paired with the request intent it answers.
        shadowOf(asker).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
        return shadowOf(camera.get()).getResultIntent();
    }

    /** F1: a captured photo passes the quality check, is saved, and the page turns to under review. */
    @Test
    public void capturesAndSavesFacePhoto() throws Exception {
        capture.findViewById(R.id.capture_img).performClick();
        Intent toDetect = shadowOf(capture).getNextStartedActivity();
        FaceDetectSimpleActivity detect = Robolectric.buildActivity(FaceDetectSimpleActivity.class, toDetect).setup().get();
        // The return value is not needed: by now the detect screen has already received the
        // picture.
        takePicture(detect);
        TextView tips = detect.findViewById(R.id.succ_tv);
        assertTrue(tips.getText().toString(), TestServer.waitFor(() -> "照片质量符合要求！".equals(tips.getText().toString())));
        detect.findViewById(R.id.get_face_save).performClick();
        // The detect screen must be finishing before its result intent is read below.
        assertTrue(TestServer.waitFor(detect::isFinishing));

        // As in takePicture, the result is delivered by hand, keyed by the same intent the capture
        // page started.
        shadowOf(capture).receiveResult(toDetect, Activity.RESULT_OK, shadowOf(detect).getResultIntent());
        TextView status = capture.findViewById(R.id.capture_show_tv);
        assertTrue(TestServer.waitFor(() -> "照片审核中".equals(status.getText().toString())));
    }
}
