/*
 * Runs the clock-on screen for user 1001 against the server from TestServer. setUp resets the last
 * clock time, grants location, enables GPS and Wi-Fi with a connected BSSID, and opens the screen
 * through CheckMyApps the way the apps tab would. It then waits until the attendance group's name
 * shows. Tests feed locations through the activity's locationListener or onNetWorkChanged and
 * click through dialogs and follow-up screens built from captured intents. They check the outcome
 * on screen or by querying the server's attendance endpoints with the current token. gate() and
 * picture() supply a location fix and an image file.
 */
package com.mirotix.ynmessager.module.clockon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.ClockOnResultDataBean;
import com.mirotix.ynmessager.camera.CameraActivity;
import com.mirotix.ynmessager.module.app.CordovaWebActivity;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.attendance.WifiConfigureActivity;
import com.mirotix.ynmessager.module.clockon.view.ClockOnButton;
import com.mirotix.ynmessager.module.face.APIService;
import com.mirotix.ynmessager.module.face.FaceDetectActivity;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.module.app.CheckMyApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClockOnActivityTest {

    private ClockOnActivity clockOn;

    /** 张三 (1001) logged in, at the office Wi-Fi, opens clock-on from the apps tab. */
    @Before
    public void setUp() throws Exception {
        StandInServer server = TestServer.get();
        // clocksOnByWifiWithRemarkAndPhoto reads clockOnTime > 0 as proof of a new clock, which
        // holds only if each test starts it at 0.
        ClockOnConfig.clockOnTime = 0; // kept by the process, as the app's last clock
        Application app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(server);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Only the BSSID is set, so the SSID reads as "<unknown ssid>", as the range tip in
        // showsTodaysGroupAndTasks expects. This BSSID is the one recorded as the clock's
        // locationId.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setBssid("a4:56:02:11:22:33").build());

        // CheckMyApps starts the screen for the "native:clockon" address from the application, so
        // the intent is read from the application's shadow.
        CheckMyApps.getInstance(app).openApp("考勤打卡", "native:clockon");
        Intent intent = shadowOf(app).getNextStartedActivity();
        clockOn = Robolectric.buildActivity(ClockOnActivity.class, intent).setup().get();
        // The group name arrives from the server after setup, so each test starts only once
        // today's data has loaded.
        assertTrue(TestServer.waitFor(() -> "行政考勤组".equals(text(R.id.group_text))));
    }

    private String text(int id) {
        return ((TextView) clockOn.findViewById(id)).getText().toString();
    }

    /** C1: today's group, its shift's two clocks and the Wi-Fi range show. */
    @Test
    public void showsTodaysGroupAndTasks() {
        RecyclerView tasks = clockOn.findViewById(R.id.mRecyclerView);
        // Two tasks: the shift's two clocks.
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertEquals("全天班", text(R.id.choose_class_text));
        assertEquals("已进入WiFi考勤范围：<unknown ssid>", text(R.id.range_tips_text));
    }

    /** The location client's report (the device here): a fix at the school's gate. */
    static AMapLocation gate() {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0407);
        fix.setLongitude(102.7124);
        // AMapLocation is built from a plain Location, and the address is set by hand because no
        // geocoding takes place here.
        AMapLocation location = new AMapLocation(fix);
        location.setAddress("云南省昆明市示范学校正门");
        return location;
    }

    /** A picture file, as the picker hands it to the camera screen. */
    static Uri picture() throws Exception {
        // A 40x40 image in one colour saved as PNG. The quality of 100 has no effect on PNG, which
        // is lossless.
        File file = File.createTempFile("face", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** C2: clock on by the office Wi-Fi with a remark and a photo; the server keeps it; a second tap within 15 s is refused. */
    @Test
    public void clocksOnByWifiWithRemarkAndPhoto() throws Exception {
        // The location is reported before the tap so the clock has a position to send.
        clockOn.locationListener.onLocationChanged(gate());
        clockOn.findViewById(R.id.submit_btn).performClick();
        // The tap opens a remark dialog, and its root view is kept to find the dialog's own
        // buttons later.
        View dialog = clockOn.findViewById(R.id.remark_edit_text).getRootView();
        ((EditText) clockOn.findViewById(R.id.remark_edit_text)).setText("堵车");

        clockOn.findViewById(R.id.camera_btn).performClick();
        // toCamera is kept because the camera's result must later be delivered back against this
        // same intent.
        Intent toCamera = shadowOf(clockOn).getNextStartedActivityForResult().intent;
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup();
        Intent pick = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the camera screen's content pick with the file's URI makes it finish and set a
        // result intent. That result is then passed on to the clock-on screen.
        shadowOf(camera.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        assertTrue(camera.get().isFinishing());
        shadowOf(clockOn).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());

        View send = null;
        // The dialog has its own view with id submit_btn besides the screen's ClockOnButton.
        // Skipping ClockOnButton among the dialog's touchables picks the dialog's send button.
        for (View v : dialog.getTouchables()) if (v.getId() == R.id.submit_btn && !(v instanceof ClockOnButton)) send = v;
        send.performClick();
        // Waits until a clock has been stored and the server time is not earlier than it.
        assertTrue(TestServer.waitFor(() -> ClockOnConfig.clockOnTime > 0 && ClockOnConfig.serverTime >= ClockOnConfig.clockOnTime));

        JSONObject records = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(TestServer.get().address()
                + "/api/attendance/records?access_token=" + NewTokenManager.getInstance(clockOn).getToken().apply("")).build()).execute().body().string());
        JSONArray mine = records.getJSONArray("result");
        // The last record in the server's list is taken as the one just made.
        JSONObject record = mine.getJSONObject(mine.size() - 1);
        assertEquals("a4:56:02:11:22:33", record.getString("locationId"));
        assertEquals("堵车", record.getString("remark"));
        assertTrue(record.getBooleanValue("normal"));
        // "pictures" is a comma-separated list, so one entry means the single photo was uploaded.
        assertEquals(1, record.getString("pictures").split(",").length);

        // A second tap straight after the clock falls inside the 15-second window and only shows
        // the refusal toast.
        clockOn.findViewById(R.id.submit_btn).performClick();
        assertEquals("15秒内不能重复打卡", ShadowToast.getTextOfLatestToast());
    }

    /** A1: away from the office Wi-Fi, the tip registers the network in reach for the group's rule. */
    @Test
    public void registersOfficeWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A BSSID other than the one in setUp, so the device is out of the group's Wi-Fi range.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setBssid("a4:56:02:99:88:77").build());
        ScanResult room = new ScanResult();
        room.SSID = "Teacher-Room";
        room.BSSID = "a4:56:02:99:88:77";
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(room));
        // Reporting a Wi-Fi change recomputes the range tip, whose last ClickableSpan is the link
        // that registers the network.
        clockOn.onNetWorkChanged("wifi");
        Spanned tip = (Spanned) ((TextView) clockOn.findViewById(R.id.range_tips_text)).getText();
        ClickableSpan[] links = tip.getSpans(0, tip.length(), ClickableSpan.class);
        // Passing null works only because this span's click handler does not use the view it is
        // given.
        links[links.length - 1].onClick(null);

        Intent intent = shadowOf(clockOn).getNextStartedActivity();
        // "r1" is the group's Wi-Fi rule id, the same id queried on the server below.
        assertEquals("r1", intent.getStringExtra("id"));
        WifiConfigureActivity configure = Robolectric.buildActivity(WifiConfigureActivity.class, intent).setup().get();
        RecyclerView list = configure.findViewById(R.id.recycler_view);
        // Two networks are listed. Position 1 is clicked, and the rule's list later holds the new
        // name at index 1.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        configure.findViewById(R.id.submit_btn).performClick();
        assertTrue(TestServer.waitFor(configure::isFinishing));

        JSONObject rule = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(TestServer.get().address()
                + "/api/attendance/wifi/query?ruleId=r1&access_token=" + NewTokenManager.getInstance(clockOn).getToken().apply("")).build()).execute().body().string());
        assertEquals("Teacher-Room", rule.getJSONObject("result").getJSONArray("wifiInfoVOList").getJSONObject(1).getString("wifiName"));
    }

    /** C4: the records button opens the bundled records page in the web screen, on the user's service. */
    @Test
    public void opensRecordsPage() throws Exception {
        // Sets the service address and token on AppController so the records URL can be compared
        // exactly.
        AppController.getInstance().CONFIG_YNEDUT_V8_URL = TestServer.get().address() + "/";
        AppController.getInstance().mAppTokenStr = "t0";
        clockOn.findViewById(R.id.history_btn).performClick();
        Intent intent = shadowOf(clockOn).getNextStartedActivity();
        assertEquals("打卡明细", intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        // originUrl is the URL-encoded service address, and userType is 1 for this user.
        assertEquals("file:///android_asset/www/index.html#/attendance_user_record?access_token=t0&userId=1001&userType=1&originUrl="
                + java.net.URLEncoder.encode(TestServer.get().address(), "utf-8"), url);
        CordovaWebActivity web = Robolectric.buildActivity(CordovaWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.cordova_web_view)).getLastLoadedUrl());
        // Opening the route's script throws if the asset is missing, so reaching close() shows
        // that it is bundled.
        web.getAssets().open("www/routes/attendance_user_record.js").close();
    }

    /** C3: by GPS away from every site, the clock goes through the map as a field clock at the user's address. */
    @Test
    public void clocksOnFromTheMapOutOfRange() throws Exception {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi off and a mobile network, only the GPS fix decides the range.
        clockOn.onNetWorkChanged("mobile");
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        // A fix at a different point from gate(), with its own address set below.
        fix.setLatitude(25.0600);
        fix.setLongitude(102.7400);
        AMapLocation away = new AMapLocation(fix);
        away.setAddress("云南省昆明市翠湖公园");
        clockOn.locationListener.onLocationChanged(away);
        assertTrue(TestServer.waitFor(() -> text(R.id.range_tips_text).startsWith("当前不在考勤范围内")));
        // Out of range, the submit button opens MapClockOnActivity instead of clocking directly.
        clockOn.findViewById(R.id.submit_btn).performClick();

        Intent intent = shadowOf(clockOn).getNextStartedActivity();
        MapClockOnActivity map = Robolectric.buildActivity(MapClockOnActivity.class, intent).setup().get();
        // The map screen gets the same fix, so its address text matches the one set above.
        map.onLocationChanged(away);
        assertEquals("云南省昆明市翠湖公园", ((TextView) map.findViewById(R.id.address_text)).getText().toString());
        map.findViewById(R.id.clock_btn).performClick();
        assertTrue(TestServer.waitFor(map::isFinishing));
        // The server's answer comes back in the result's "data" extra. Its first clock is marked
        // not normal, with a tip saying it was recorded as a field clock.
        ClockOnResultDataBean.ResultBean result = (ClockOnResultDataBean.ResultBean) shadowOf(map).getResultIntent().getSerializableExtra("data");
        assertFalse(result.clockInfoVOList.get(0).normal);
        assertEquals("不在考勤范围内，已记为外勤打卡", result.clockInfoVOList.get(0).tips);
    }

    /** The face check with another organisation's face group set finds no one, not even 李四's approved face (seed pf1004). */
    @Test
    public void faceCheckSearchesOnlyTheGroupSet() throws Exception {
        File face = File.createTempFile("face", ".png");
        // Downloads the seeded face file pf1004 from the server's file endpoint into a temp file.
        assertTrue(FileUtil.downloadFile(URLs.THIRD_DOWNLOAD_FILE + "?fileId=pf1004&access_token="
                + NewTokenManager.getInstance(clockOn).getToken().apply(""), face));
        APIService.getInstance().setGroupId("other-face-group");
        FaceDetectActivity check = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        // FaceDetectActivity starts an activity on creation. Answering it with the file path under
        // "imageString" runs the face search.
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("imageString", face.getPath()));
        assertTrue(TestServer.waitFor(check::isFinishing));
        // The result's "face" extra is JSON, and code -1 means no face was found in the set group.
        assertEquals(-1, JSON.parseObject(shadowOf(check).getResultIntent().getStringExtra("face")).getIntValue("code"));
    }
}
