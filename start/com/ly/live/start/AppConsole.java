// The app's start on this machine: Robolectric boots the Application and MainActivity, then each line
// "<channel> <method> <json arguments>" on standard input is called on that channel as the Dart side
// would, and the reply and every call native code makes to Dart are printed.
package com.ly.live.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.ly.live.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    public static void main(String[] args) {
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

    @Test
    public void run() throws Exception {
        StubServer.start();
        installProviders();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartListener(sent -> System.out.println(
                "to-dart " + sent.channel + " " + sent.call.method + " " + toJson(sent.call.arguments)));
        System.out.println("ready: <channel> <method> <json arguments>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            Object arguments;
            try {
                arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
            } catch (Exception e) {
                System.out.println("bad arguments: " + e.getMessage());
                continue;
            }
            DartExecutor.Reply reply = dart.invokeMethod(parts[0], parts[1], arguments);
            if (!await(reply, 30_000)) {
                System.out.println("reply pending after 30 s");
            } else if (reply.notImplemented) {
                System.out.println("reply notImplemented");
            } else if (reply.errorCode != null) {
                System.out.println("reply error " + reply.errorCode + " " + reply.errorMessage + " " + toJson(reply.errorDetails));
            } else {
                System.out.println("reply success " + toJson(reply.value));
            }
        }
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
