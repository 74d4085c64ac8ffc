package com.mirotix.ynmessager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import standin.server.StandInServer;

/**
 * The start: the Application named in the manifest, then its launcher Activity, under Robolectric.
 * After each step it lets the app's background work finish, prints the visible view tree and
 * writes target/run/N-Screen.png (with the dialog or pop-up window over the screen). Not a regular test (surefire's default patterns don't match it):
 *
 *   mvn -q test -Dtest=RunApp -Drun.steps="type:et_server_address=${server};click:btn_login;back"
 *
 * It first starts the stand-in server (stubs/server) on free ports; ${server} in a step is its
 * address, ${sms} the last SMS code it sent. Steps, separated by ';': type:viewId=text, click:viewId, item:listId=position (a row
 * of a list), tap:text (the view showing that text, or its clickable parent; or the link of that text inside a text; or the entry of a long
 * press's menu), hold:text (a long press on the list row showing that text), pick:FILE and pickqr:TEXT (a picture, or one of a QR code of
 * the text, picked in the picker the screen opened), locate:LAT,LNG,ADDRESS (the location client reports a fix to the screen and
 * to each location client started), say:account@chatId=text
 * (the server sends that member's text into that chat), hand:account@meetingId (that seeded member
 * joins the meeting's room with a connection of his own and asks for the floor; what he gets is printed), menu:text (the item of the popup menu shown), back, wait, password:account=new (the account's password is changed on
 * the server, as by its owner elsewhere), restart (the app's process ends: its screens and services close and its static state
 * goes; the launcher starts again, its saved data kept). An activity that a step starts becomes the current screen; back returns to the previous one
 * when the current one finishes, with its result when it was started for one. Views of a pop-up window
 * count as on the screen. The user grants the permissions the app asks for. -Drun.push=KEY=VALUE,...
 * starts the launcher as a tapped push notification with those extras opens it. -Drun.mic=FILE: what the
 * microphone records is that file's bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own TLS, which trusts the stand-in certificate; native Conscrypt ends the JVM in native graphics mode
@Config(shadows = {RunApp.LocationClient.class, RunApp.Microphone.class})
public class RunApp {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    /** The screen that started each screen, and the intent it started it with. */
    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();
    private int shot;
    private Intent launcher;

    private static StandInServer server;

    /** Before the Application is created, so that what it sends at start reaches the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
        System.out.println("== stand-in server at " + server.address() + ", XMPP port " + server.xmppPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        run(server.address());
    }

    private void run(String serverAddress) throws Exception {
        String qualifiers = System.getProperty("run.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);

        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        System.out.println("== Application " + app.getClass().getName());
        devices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
        String wanted = System.getProperty("run.activity");
        if (wanted != null && !wanted.isEmpty()) {
            String cls = wanted.startsWith(".") ? app.getPackageName() + wanted : wanted;
            intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, cls));
        }
        launcher = pushed(intent);
        if (!start(launcher)) return;
        settle();
        show("start");

        String steps = System.getProperty("run.steps", "");
        for (String step : steps.split(";")) {
            step = step.trim().replace("${server}", serverAddress).replace("${sms}", String.valueOf(server.lastSmsCode(null)));
            if (step.isEmpty()) continue;
            Activity activity = current();
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(activity, kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("click:")) {
                View v = find(activity, step.substring(6));
                if (!v.performClick()) System.out.println("(#" + step.substring(6) + " has no click listener)");
            } else if (step.startsWith("item:")) {
                String[] kv = step.substring(5).split("=", 2);
                clickItem(find(activity, kv[0]), Integer.parseInt(kv[1]));
            } else if (step.startsWith("tap:")) {
                tap(activity, step.substring(4));
            } else if (step.startsWith("hold:")) {
                View v = findText(activity, step.substring(5));
                while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
            } else if (step.startsWith("say:")) {
                String[] kv = step.substring(4).split("=", 2);
                String[] who = kv[0].split("@", 2);
                server.say(who[0], who[1], kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("hand:")) {
                String[] who = step.substring(5).split("@", 2);
                hand(who[0], who[1]);
            } else if (step.startsWith("menu:")) {
                android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (menu == null || !menu.isShowing() || !clickText(menu.getContentView(), step.substring(5))) {
                    throw new IllegalArgumentException("no menu item " + step.substring(5));
                }
            } else if (step.startsWith("pick:") || step.startsWith("pickqr:")) {
                pick(activity, step.startsWith("pick:") ? new File(step.substring(5)) : qrPicture(step.substring(7)));
            } else if (step.startsWith("locate:")) {
                locate(activity, step.substring(7).split(",", 3));
            } else if (step.equals("back")) {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else activity.onBackPressed();
            } else if (step.startsWith("password:")) {
                String[] kv = step.substring(9).split("=", 2);
                server.changePassword(kv[0], kv[1]);
            } else if (step.equals("restart")) {
                // the process ends: its screens and services go, and the new one starts with no static state
                while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
                for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> s : services.values()) s.destroy();
                services.clear();
                TestServer.clearApp();
                start(launcher);
            } else if (!step.equals("wait")) {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle();
            show(step);
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                System.out.println("-- toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Launches the activity an intent names; false when that class is not in the build. */
    private boolean start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + intent.getComponent().getClassName() + " is not in this build");
            return false;
        }
        Activity caller = screens.isEmpty() ? null : current();
        screens.push(Robolectric.buildActivity(cls, intent).setup());
        if (caller != null) callers.put(current(), new Object[]{caller, intent});
        return true;
    }

    /** Creates (once per class) and starts a service the app started, as the system would. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (services.containsKey(name)) {
            services.get(name).withIntent(intent).startCommand(0, 1);
            return;
        }
        try {
            Class<? extends android.app.Service> cls = Class.forName(name).asSubclass(android.app.Service.class);
            services.put(name, Robolectric.buildService(cls, intent).create().startCommand(0, 1));
            System.out.println("== service " + name + " started");
        } catch (ClassNotFoundException e) {
            System.out.println("== " + name + " is not in this build");
        }
    }

    private Activity current() {
        return screens.peek().get();
    }

    /** Runs the main looper and waits for background threads until the app is quiet. */
    private void settle() throws InterruptedException {
        long deadline = SystemClock.uptimeMillis() + Long.getLong("run.waitMillis", 15000);
        int quiet = 0;
        while (quiet < 5) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            java.time.Duration scheduled = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            // work the app has scheduled within the next 5 s (a splash delay, say) is waited for
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
                    || !scheduled.isZero() && scheduled.toMillis() - SystemClock.uptimeMillis() < 5000;
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
                busy = true;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                busy = true;
            }
            // a screen that finished leaves the stack; the one below it comes back, with its result if it asked for one
            boolean topFinished = current().isFinishing() || current().isDestroyed();
            Object[] caller = topFinished ? callers.remove(current()) : null;
            if (caller != null && shadowOf((Activity) caller[0]).getNextStartedActivityForResult() != null) {
                // what the screen started for a result answers it, as the system would
                shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1],
                        shadowOf(current()).getResultCode(), shadowOf(current()).getResultIntent());
            }
            java.util.List<ActivityController<? extends Activity>> gone = new java.util.ArrayList<>();
            screens.removeIf(c -> screens.size() - gone.size() > 1 && (c.get().isFinishing() || c.get().isDestroyed()) && gone.add(c));
            // as the system would, a finished screen is destroyed
            for (ActivityController<? extends Activity> c : gone) if (!c.get().isDestroyed()) c.pause().stop().destroy();
            if (topFinished && !current().isFinishing()) {
                screens.peek().resume();
                busy = true;
            }
            quiet = busy ? 0 : quiet + 1;
            if (SystemClock.uptimeMillis() > deadline) break;
        }
    }

    /** Clicks the view under root that shows the text; false when none does. */
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the row at a position of a RecyclerView or a list. */
    private static void clickItem(View list, int position) {
        if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
            rv.scrollToPosition(position); // the user scrolls to a row below the screen
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) list;
            av.performItemClick(av.getChildAt(position - av.getFirstVisiblePosition()), position, av.getItemIdAtPosition(position));
        }
    }

    /** The view on the current screen, or on the dialog showing over it. */
    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : topmost(activity.getWindow().getDecorView(), id);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (v == null && id != 0 && dialog != null && dialog.isShowing()) v = topmost(dialog.getWindow().getDecorView(), id);
        if (v == null && id != 0 && dialog != null && dialog.isShowing()) v = dialog.findViewById(id);
        if (v == null && id != 0 && popup() != null) v = popup().findViewById(id);
        if (v == null && id != 0) v = activity.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName + " on " + activity.getClass().getSimpleName());
        return v;
    }

    /** The content of the pop-up window showing over the screen, if one is. */
    private static View popup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }


    /**
     * Clicks the visible view showing this text (or its clickable parent), on the screen or its
     * dialog, or the link of that text inside a text; while a long press's menu shows, its entry of that title.
     */
    public static void tap(Activity activity, String text) throws Exception {
        View menu = findClass(activity.getWindow().getDecorView(), "TipView");
        if (menu != null) {
            chooseTip(menu, text);
        } else if (!clickLink(activity.getWindow().getDecorView(), text)) {
            View v = findText(activity, text);
            while (!v.isClickable() && !(v.getParent() instanceof android.widget.AdapterView) && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) { // a list's row
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
        }
    }

    /** The visible view showing this text, on the current screen, the pop-up or the dialog over it. */
    private static View findText(Activity activity, String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = popup() != null ? findText(popup(), text) : null;
        if (v == null && dialog != null && dialog.isShowing()) v = findText(dialog.getWindow().getDecorView(), text);
        if (v == null) v = findText(activity.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no view shows \"" + text + "\" on " + activity.getClass().getSimpleName());
        return v;
    }

    /** Clicks the link (a ClickableSpan) showing this text inside a visible text under v; false when none does. */
    private static boolean clickLink(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned shown = (android.text.Spanned) ((TextView) v).getText();
            for (android.text.style.ClickableSpan link : shown.getSpans(0, shown.length(), android.text.style.ClickableSpan.class)) {
                if (!text.equals(shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString().trim())) continue;
                link.onClick(v);
                return true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickLink(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findClass(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findClass(((ViewGroup) v).getChildAt(i), simpleName);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Touches the entry of a long press's menu (view.tipView.TipView, which draws its entries). */
    public static void chooseTip(View menu, String title) throws Exception {
        java.util.List<?> items = (java.util.List<?>) field(menu, "mItems");
        float[] rights = (float[]) field(menu, "mItemRights");
        android.graphics.RectF bubble = (android.graphics.RectF) field(menu, "mBubbleRect");
        for (int i = 0; i < items.size(); i++) {
            if (!title.equals(items.get(i).getClass().getMethod("getTitle").invoke(items.get(i)))) continue;
            float x = ((i == 0 ? bubble.left : rights[i - 1]) + rights[i]) / 2;
            long now = SystemClock.uptimeMillis();
            menu.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, bubble.centerY(), 0));
            menu.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, bubble.centerY(), 0));
            return;
        }
        throw new IllegalArgumentException("no menu entry " + title + " in " + items);
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void show(String step) throws Exception {
        Activity activity = current();
        System.out.println("== after " + step + ": " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), 0);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog:");
            dump(dialog.getWindow().getDecorView(), 1);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) over(canvas, dialog.getWindow().getDecorView());
        if (popup() != null) over(canvas, popup().getRootView());
        File png = new File("target/run/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("-> " + png.getAbsolutePath());
    }

    /** Draws a window (a dialog's, a pop-up's) over the screen where it stands, the screen dimmed when the window dims it. */
    private static void over(Canvas canvas, View window) {
        android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
        if ((at.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(android.graphics.Color.argb((int) (at.dimAmount * 255), 0, 0, 0));
        }
        android.graphics.Rect place = new android.graphics.Rect();
        android.view.Gravity.apply(at.gravity, window.getWidth(), window.getHeight(),
                new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), at.x, at.y, place);
        canvas.save();
        canvas.translate(place.left, place.top);
        window.draw(canvas);
        canvas.restore();
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.isClickable()) line.append(" [clickable]");
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    /**
     * The devices the start sets: the connected Wi-Fi (-Drun.wifi=SSID/BSSID), the networks a scan
     * finds (-Drun.wifiScan=SSID/BSSID,...) and a location service that is on.
     */
    private static void devices(Application app) {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        String connected = System.getProperty("run.wifi", "");
        wifi.setWifiEnabled(connected.contains("/"));
        if (connected.contains("/")) {
            shadowOf(wifi).setConnectionInfo(new android.net.wifi.WifiInfo.Builder().setBssid(connected.substring(connected.indexOf('/') + 1))
                    .setSsid(connected.substring(0, connected.indexOf('/')).getBytes(java.nio.charset.StandardCharsets.UTF_8)).build());
        }
        java.util.List<android.net.wifi.ScanResult> found = new java.util.ArrayList<>();
        for (String network : System.getProperty("run.wifiScan", "").split(",")) {
            if (!network.contains("/")) continue;
            android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
            result.SSID = network.substring(0, network.indexOf('/'));
            result.BSSID = network.substring(network.indexOf('/') + 1);
            found.add(result);
        }
        shadowOf(wifi).setScanResults(found);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // the speaker plays what it can read (for 10 s: it decodes nothing); what it can't read fails to play
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                String played = (String) field(source, "dataSource");
                long bytes = 0;
                try (java.io.InputStream in = played.contains("://") ? new java.net.URL(played).openStream() : new FileInputStream(played)) {
                    for (int n; (n = in.read(new byte[8192])) > 0; ) bytes += n;
                }
                System.out.println("-- the speaker plays " + bytes + " bytes of " + played);
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /**
     * The microphone (a device, -Drun.mic=FILE): what a recording records is that file's bytes,
     * written to the recorder's output file when it stops.
     */
    @Implements(android.media.MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            String mic = System.getProperty("run.mic", "");
            if (mic.isEmpty()) return;
            try {
                java.nio.file.Files.copy(java.nio.file.Paths.get(mic), java.nio.file.Paths.get(getOutputPath()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("the microphone records nothing: " + e);
            }
        }
    }

    /**
     * A seeded member (stubs/server/seed.json) joins the meeting's room on the live port with a
     * connection of his own and asks its presenter for the floor; what he gets after is printed.
     */
    private void hand(String account, String meetingId) throws Exception {
        com.alibaba.fastjson.JSONObject seed = com.alibaba.fastjson.JSON.parseObject(new String(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), java.nio.charset.StandardCharsets.UTF_8));
        com.alibaba.fastjson.JSONObject user = seeded(seed, "users", "loginAccount", account);
        com.alibaba.fastjson.JSONObject meeting = seeded(seed, "meetings", "mettingId", meetingId);
        org.jivesoftware.smack.XMPPConnection member = TestServer.joinsMeeting(server, account, user.getString("password"),
                user.getString("userNo"), meeting.getString("roomNo"));
        member.addPacketListener(p -> {
            org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) p;
            System.out.println("[" + account + "] gets " + (m.getBody() != null ? m.getBody() : "subject " + m.getSubject()));
        }, new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
        settle();
        TestServer.raiseHand(member, meeting.getString("roomNo"), meetingId, meeting.getString("presenter"),
                user.getString("userNo"), user.getString("userName"));
    }

    /** The entry of a seed's list whose key has this value. */
    private static com.alibaba.fastjson.JSONObject seeded(com.alibaba.fastjson.JSONObject seed, String list, String key, String value) {
        for (Object o : seed.getJSONArray(list)) {
            if (value.equals(((com.alibaba.fastjson.JSONObject) o).getString(key))) return (com.alibaba.fastjson.JSONObject) o;
        }
        throw new IllegalArgumentException("no " + value + " in the seed's " + list);
    }

    /**
     * The launcher's intent as a tapped push notification opens it (-Drun.push=KEY=VALUE,...): the
     * push service hands those extras to the launcher's onSysNoticeOpened.
     */
    private static Intent pushed(Intent intent) {
        String push = System.getProperty("run.push", "");
        if (push.isEmpty()) return intent;
        android.os.Bundle extras = new android.os.Bundle();
        for (String pair : push.split(",")) extras.putString(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
        return new Intent(intent).putExtra(com.alibaba.sdk.android.push.AndroidPopupActivity.EXTRA_TITLE, "通知")
                .putExtra(com.alibaba.sdk.android.push.AndroidPopupActivity.EXTRA_EXTRAS, extras);
    }

    /** The user picks a picture in the system picker the screen opened last. */
    private static void pick(Activity activity, File picture) {
        Intent asked = null;
        // the latest picker leaves the shared queue, what the screens below it wait for stays
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; asked == null && (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(r.intent.getAction())) asked = r.intent;
        }
        if (asked == null) throw new IllegalArgumentException("no picker open on " + activity.getClass().getSimpleName());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
    }

    /** A picture of a QR code of the text, as a file. */
    private static File qrPicture(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        File file = File.createTempFile("qrcode", ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /**
     * The location client (a device) reports a fix (lat,lng,address) to the screen's location
     * listeners: the screen itself when it is one, and its fields of the listener type; and to the
     * listener of each location client started and not stopped (a client for one fix stops after it).
     */
    private static void locate(Activity activity, String[] fix) throws Exception {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(fix[0]));
        location.setLongitude(Double.parseDouble(fix[1]));
        com.amap.api.location.AMapLocation reported = new com.amap.api.location.AMapLocation(location);
        reported.setAddress(fix.length > 2 ? fix[2] : "");
        java.util.Set<com.amap.api.location.AMapLocationListener> listeners = new java.util.LinkedHashSet<>();
        if (activity instanceof com.amap.api.location.AMapLocationListener) {
            listeners.add((com.amap.api.location.AMapLocationListener) activity);
        }
        for (java.lang.reflect.Field f : activity.getClass().getDeclaredFields()) {
            if (f.getType() != com.amap.api.location.AMapLocationListener.class) continue;
            f.setAccessible(true);
            if (f.get(activity) != null) listeners.add((com.amap.api.location.AMapLocationListener) f.get(activity));
        }
        for (LocationClient client : new java.util.ArrayList<>(LocationClient.started)) {
            listeners.add(client.listener);
            if (client.option != null && client.option.isOnceLocation()) LocationClient.started.remove(client);
        }
        for (com.amap.api.location.AMapLocationListener listener : listeners) listener.onLocationChanged(reported);
    }

    /**
     * The location clients (AMapLocationClient, the served SDK, whose own service reports no fix
     * here): the device that locate: stands for keeps each client's listener and option, and which
     * clients are started.
     */
    @Implements(com.amap.api.location.AMapLocationClient.class)
    public static class LocationClient {
        static final java.util.Set<LocationClient> started = new java.util.LinkedHashSet<>();
        com.amap.api.location.AMapLocationListener listener;
        com.amap.api.location.AMapLocationClientOption option;

        @Implementation
        protected void setLocationListener(com.amap.api.location.AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void setLocationOption(com.amap.api.location.AMapLocationClientOption option) {
            this.option = option;
        }

        @Implementation
        protected void startLocation() {
            if (listener != null) started.add(this);
        }

        @Implementation
        protected void stopLocation() {
            started.remove(this);
        }

        @Implementation
        protected void onDestroy() {
            started.remove(this);
        }
    }

    /** The visible view with the id that is drawn last (a panel over the screen before the screen). */
    private static View topmost(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // on the screen: a pager's pages beside the shown one are not
        View found = v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect()) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View inner = topmost(((ViewGroup) v).getChildAt(i), id);
                if (inner != null) found = inner;
            }
        }
        return found;
    }
}
