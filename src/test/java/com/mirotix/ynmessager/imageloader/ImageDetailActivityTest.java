/*
 * Opens ImageDetailActivity with a "url" extra pointing at a bundled PNG and finds its
 * PhotoDraweeView. It then checks that the activity is still open, and that one down/up touch pair
 * on the view makes it finish.
 */
package com.mirotix.ynmessager.imageloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.FrescoDreaww.PhotoDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    /** The picture at the given url fills the screen until a tap on it closes the screen. */
    @Test
    public void aTapOnThePictureCloses() {
        // A file: URI built from the module's own resource path, so the picture comes from local
        // disk rather than a network fetch.
        String url = new File("src/main/res/mipmap-xhdpi/live_no_video.png").toURI().toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class).putExtra("url", url);
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        PhotoDraweeView image = activity.findViewById(R.id.image_show);
        assertFalse(activity.isFinishing());

        // Both events share one timestamp and the same point (10,10), so the pair has no movement
        // and no time between press and release.
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }
}
