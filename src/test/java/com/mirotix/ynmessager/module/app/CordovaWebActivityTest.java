/*
 * Opens CordovaWebActivity on the bundled exam-task URL with the login_entrance flag. One test
 * checks that Cordova's SystemWebView loads that URL, that the asset defines the route, and that
 * tearing the activity down posts one WebCloseEvent on the default EventBus. The other checks that
 * an activity result goes back to the CordovaPlugin that started the activity. Closed only
 * collects the events it receives.
 */
package com.mirotix.ynmessager.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.event.WebCloseEvent;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CordovaWebActivityTest {

    /**
     * The route sits after the hash, with the token and user id as its query.
     */
    private static final String EXAM = "file:///android_asset/www/index.html#/home_exam_tasks?access_token=t&userId=zhouba";

    public static class Closed {
        final List<WebCloseEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(WebCloseEvent event) {
            events.add(event);
        }
    }

    private ActivityController<CordovaWebActivity> open() {
        Intent intent = new Intent().putExtra("url", EXAM).putExtra("login_entrance", true);
        return Robolectric.buildActivity(CordovaWebActivity.class, intent).setup();
    }

    /** The exam page, a bundled asset, loads in Cordova's web view; closing it lets the launch go on. */
    @Test
    public void examPageRunsInCordova() throws Exception {
        ActivityController<CordovaWebActivity> controller = open();
        SystemWebView view = controller.get().findViewById(R.id.cordova_web_view);
        assertEquals(EXAM, shadowOf(view).getLastLoadedUrl());
        // The "\\A" delimiter makes Scanner return the whole stream as one token. The page is
        // checked for a home_exam_tasks section, the route the URL names.
        try (InputStream page = controller.get().getAssets().open("www/index.html")) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<section id=\"home_exam_tasks\""));
        }
        Closed closed = new Closed();
        // Registered only around the teardown, so the single event counted comes from pausing,
        // stopping and destroying the activity.
        EventBus.getDefault().register(closed);
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(closed);
        assertEquals(1, closed.events.size());
    }

    /** An activity's result goes to the plugin that started it. */
    @Test
    public void activityResultReachesThePlugin() throws Exception {
        CordovaWebActivity activity = open().get();
        // The CordovaInterface is taken from the built-in CoreAndroid plugin's cordova field, the
        // same one plugins use to start activities.
        CordovaInterface cordova = ((SystemWebView) activity.findViewById(R.id.cordova_web_view)).getCordovaWebView()
                .getPluginManager().getPlugin("CoreAndroid").cordova;
        int[] got = new int[1];
        CordovaPlugin plugin = new CordovaPlugin() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                // Encodes both checks in one number: request code 7 with the "picked" extra set
                // gives 7*10+1 = 71. A wrong code or a missing extra changes the result.
                got[0] = requestCode * 10 + (intent.getBooleanExtra("picked", false) ? 1 : 0);
            }
        };
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        cordova.startActivityForResult(plugin, pick, 7);
        // The result is delivered to the activity, and only its forwarding can make it reach the
        // plugin's onActivityResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("picked", true));
        assertEquals(71, got[0]);
    }
}
