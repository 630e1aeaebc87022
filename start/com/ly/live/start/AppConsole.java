// The app's start on this machine: the stand-in servers start, Robolectric boots the Application and MainActivity on
// a device with a camera, storage, a location fix and WeChat, then each line "<channel> <method> <json arguments>" on
// standard input is called on that channel as the Dart side would, and the reply and every call native code makes to
// Dart are printed. What the app shows (a window's texts, a toast) and the system's permission prompts are printed
// as they come; "press <text>" presses a shown view, "grant" or "deny" answers the prompt, or the system screen that
// the app opened for a result, as its user does.
package com.ly.live.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ly.live.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.dart.DartExecutor;
import stubdevice.WeChatApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    private static final String END = new String("end of input");

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            // From Maven: the console's own command line, run in a JVM of its own (its settings take effect at
            // its start) that reads this process's standard input and ends when it ends.
            int code = new ProcessBuilder(args).inheritIO().start().waitFor();
            if (code != 0) {
                throw new IllegalStateException("the console ended with " + code);
            }
            return;
        }
        org.junit.runner.Result result = JUnitCore.runClasses(AppConsole.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper until the reply has come or the time is up; true when it came. */
    public static boolean await(DartExecutor.Reply reply, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        shadowOf(Looper.getMainLooper()).idle();
        while (!reply.isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.isDone();
    }

    /** Creates the content providers the manifest declares, as Android does when the app starts (Robolectric does not). */
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }

    /** The system's part: starts the screens the app asks for, hands what it sends WeChat to WeChat's stand-in,
     *  and prints what it asks other apps to open; returns the screens started. */
    public static List<ActivityController<? extends Activity>> startActivities(WeChatApp weChat) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            String target = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
            if (WeChatApp.PACKAGE.equals(target)) {
                weChat.onStart(app, intent);
            } else if (app.getPackageName().equals(target)) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(screen, intent).setup());
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {  // the system's prompt
                System.out.println("opens " + intent);
            }
        }
        return started;
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Set<View> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Object> asked = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<DartExecutor.Reply, String> pending = new LinkedHashMap<>();
    private final WeChatApp weChat = new WeChatApp();
    /** The screen that a permission prompt or a system screen opened for a result covers. */
    private ActivityController<? extends Activity> covered;
    private ShadowActivity.IntentForResult opened;
    private int covers;
    private int toasts;
    private long clock = System.currentTimeMillis();

    @BeforeClass
    public static void startServers() {
        StubServer.start();
    }

    @Test
    public void run() throws Exception {
        // The start's device: an Android ID, a camera, mounted storage with free space, and WeChat.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("stub.androidId"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app.getPackageManager()).installPackage(WeChatApp.packageInfo());
        installProviders();
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        DartExecutor dart = ((MainActivity) screens.get(0).get()).getFlutterEngine().getDartExecutor();
        dart.setDartListener(sent -> System.out.println(
                "to-dart " + sent.channel + " " + sent.call.method + " " + toJson(sent.call.arguments)));
        System.out.println("ready: <channel> <method> <json arguments> | press <shown text> | grant | deny");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (IOException ignored) {
                // the input ends
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        for (String line; (line = lines.poll(10, TimeUnit.MILLISECONDS)) != END; ) {
            step();
            if (line == null || line.isEmpty()) {
                continue;
            }
            if (line.startsWith("press ")) {
                press(line.substring(6).trim());
            } else if (line.equals("grant") || line.equals("deny")) {
                answer(line.equals("grant"));
            } else {
                call(dart, line);
            }
            step();
        }
    }

    private void call(DartExecutor dart, String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        if (parts.length < 2) {
            return;
        }
        Object arguments;
        try {
            arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
        } catch (Exception e) {
            System.out.println("bad arguments: " + e.getMessage());
            return;
        }
        DartExecutor.Reply reply = dart.invokeMethod(parts[0], parts[1], arguments);
        int before = covers;
        for (long end = System.currentTimeMillis() + 30_000; !reply.isDone() && covers == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            step();
        }
        if (reply.isDone()) {
            print(reply, "");
        } else {
            System.out.println(covers != before ? "reply pending" : "reply pending after 30 s");
            pending.put(reply, " (" + parts[0] + " " + parts[1] + ")");
        }
    }

    private static void print(DartExecutor.Reply reply, String label) {
        if (reply.notImplemented) {
            System.out.println("reply" + label + " notImplemented");
        } else if (reply.errorCode != null) {
            System.out.println("reply" + label + " error " + reply.errorCode + " " + reply.errorMessage + " " + toJson(reply.errorDetails));
        } else {
            System.out.println("reply" + label + " success " + toJson(reply.value));
        }
    }

    /** Lets the app and the device run for the time gone by, and prints what came of it. */
    private void step() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        screens.addAll(startActivities(weChat));
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                it.remove();
            } else if (request != null && asked.add(request)) {
                // The system's permission prompt covers the screen.
                System.out.println("asks " + Arrays.toString(request.requestedPermissions) + ": grant or deny");
                covered = screen.pause();
                covers++;
            }
        }
        for (ShadowActivity.IntentForResult started; !screens.isEmpty()
                && (started = shadowOf(screens.get(0).get()).getNextStartedActivityForResult()) != null; ) {
            String target = started.intent.getComponent() == null ? null : started.intent.getComponent().getPackageName();
            if (started.requestCode >= 0 && !app.getPackageName().equals(target) && !WeChatApp.PACKAGE.equals(target)
                    && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                // A system screen opened for a result covers the screen in front until its user comes back.
                opened = started;
                covered = screens.get(screens.size() - 1).pause();
                covers++;
            }
        }
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        shown.retainAll(roots);
        for (View root : roots) {
            List<String> texts = new ArrayList<>();
            if (shown.add(root)) {
                for (TextView view : textViews(root, new ArrayList<>())) {
                    texts.add(view.getText().toString());
                }
            }
            if (!texts.isEmpty()) {
                System.out.println("shows " + String.join(" | ", texts));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        LocationManager location = app.getSystemService(LocationManager.class);
        if (!shadowOf(location).getLocationUpdateListeners().isEmpty()) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(Double.parseDouble(System.getProperty("stub.lon")));
            fix.setLatitude(Double.parseDouble(System.getProperty("stub.lat")));
            shadowOf(location).simulateLocation(fix);
        }
        for (Iterator<Map.Entry<DartExecutor.Reply, String>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<DartExecutor.Reply, String> late = it.next();
            if (late.getKey().isDone()) {
                print(late.getKey(), late.getValue());
                it.remove();
            }
        }
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            textViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Presses the shown view with this text, topmost window first; waits up to 10 s for it to show. */
    private void press(String text) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10), step()) {
            List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
            for (int i = roots.size() - 1; i >= 0; i--) {
                for (View view : textViews(roots.get(i), new ArrayList<>())) {
                    if (text.contentEquals(((TextView) view).getText())) {
                        while (!view.isClickable() && view.getParent() instanceof View) {
                            view = (View) view.getParent();
                        }
                        view.performClick();
                        return;
                    }
                }
            }
        }
        System.out.println("no shown view with text " + text);
    }

    /** Answers the system's permission prompt for all it asks, or the system screen opened for a result (a grant
     *  switches the overlay permission on), then the screen it covered resumes. */
    private void answer(boolean grant) {
        if (covered == null) {
            System.out.println("no permission prompt");
            return;
        }
        if (opened != null) {
            if (grant && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(opened.intent.getAction())) {
                ShadowSettings.setCanDrawOverlays(true);
            }
            shadowOf(covered.get()).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
            covered.resume();
            covered = null;
            opened = null;
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(covered.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        covered.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        covered.resume();
        covered = null;
    }

    private static String toJson(Object value) {
        return String.valueOf(JSONObject.wrap(value));
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
