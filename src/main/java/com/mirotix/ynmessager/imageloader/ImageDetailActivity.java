/*
 * Shows one image full-screen, loaded from the URL in the launching intent's "url" extra, with
 * tap-to-retry on a failed load; tapping the photo closes the screen.
 */
package com.mirotix.ynmessager.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.FrescoDreaww.PhotoDraweeView;

public class ImageDetailActivity extends Activity {
    private PhotoDraweeView image_show;
    private DraweeController controller;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        image_show = (PhotoDraweeView) findViewById(R.id.image_show);

        // The caller must put the image address under the "url" extra, because it is parsed
        // straight into a Uri below.
        url = getIntent().getStringExtra("url");
        // The controller only turns on tap-to-retry, so a failed download can be started again by
        // tapping the view.
        controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .build();
        image_show.setController(controller);
        image_show.setPhotoUri(Uri.parse(url));
        // The tap coordinates are ignored, so a tap anywhere on the photo finishes the activity.
        image_show.setOnPhotoTapListener((view, x, y) -> finish());
    }
}
