/*
 * Drives the location channel through the activity's Flutter engine and checks each reply as Dart
 * would get it. Where the plugin asks for permission, startLocatedAfterPrompt answers the system
 * prompt on the shadow activity, and location fixes are fed through the shadow LocationManager.
 * Replies are checked for still being pending, for their lon/lat strings or for their error maps.
 */
package com.elroro.tc_flutter_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ly.live.MainActivity;
import com.ly.live.start.AppConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

/** The location channel flutter.location.manager.channel, called as Dart does. */
@RunWith(RobolectricTestRunner.class)
public class TcFlutterLocationTest {
    private MainActivity activity;
    private LocationManager locationManager;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private DartExecutor.Reply call(String method, Object args) throws InterruptedException {
        DartExecutor.Reply reply = activity.getFlutterEngine().getDartExecutor()
                .invokeMethod("flutter.location.manager.channel", method, args);
        // Waits at most 200 ms and returns the reply whether or not it is done, so each caller
        // decides whether it should still be pending.
        AppConsole.await(reply, 200);
        return reply;
    }

    /** Asks with the prompt allowed; the system prompt is answered with the given results. */
    private DartExecutor.Reply startLocatedAfterPrompt(int... grantResults) throws InterruptedException {
        DartExecutor.Reply reply = call("startLocated", Map.of("locationAlert", true));
        // With locationAlert true and no permission yet, the plugin must hold the reply open while
        // the system prompt is shown.
        assertFalse(reply.isDone());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // grantResults follow the order of request.requestedPermissions; a permission is granted
        // in the app only when both it and the second result are 0, so (-1, 0, 0) grants the last
        // two and (0, -1, 0) grants none.
        for (int i = 0; i < grantResults.length; i++) // granted as answered; no phone grants fine without coarse
            if (grantResults[1] == 0 && grantResults[i] == 0) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grantResults);
        return reply;
    }

    @Test
    public void startLocatedWithPermissionGivenAnswersLonLat() throws Exception {
        DartExecutor.Reply reply = startLocatedAfterPrompt(0, 0, 0);
        assertFalse(AppConsole.await(reply, 100));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        shadowOf(locationManager).simulateLocation(fix);
        assertTrue(AppConsole.await(reply, 5000));
        assertEquals(Map.of("lon", "121.47", "lat", "31.23"), reply.value);
        // Once it has answered, the plugin has removed its listener, so one fix ends the updates.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void startLocatedWithApproximateLocationOnlyWaitsForAFix() throws Exception {
        // With the first permission refused but the other two granted, the reply still waits for a
        // fix, with exactly one update listener registered.
        assertFalse(AppConsole.await(startLocatedAfterPrompt(-1, 0, 0), 100));
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    @Test
    public void startLocatedWithPermissionRefusedAnswers1001() throws Exception {
        // With locationAlert false and no permission, the plugin answers 1001 at once instead of
        // prompting.
        assertEquals(Map.of("error", "1001"), call("startLocated", Map.of("locationAlert", false)).value);
        DartExecutor.Reply reply = startLocatedAfterPrompt(0, -1, 0);
        assertTrue(AppConsole.await(reply, 5000));
        assertEquals(Map.of("error", "1001"), reply.value);
    }

    @Test
    public void startLocatedWithNoLocationAnswers1002() throws Exception {
        // Coarse permission is granted up front, so no prompt is shown and the disabled location
        // setting decides the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setLocationEnabled(false);
        assertEquals(Map.of("error", "1002"), call("startLocated", Map.of("locationAlert", true)).value);
    }

    @Test
    public void authorizationStatusFollowsThePermission() throws Exception {
        assertEquals(false, call("authorizationStatus", null).value);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(true, call("authorizationStatus", null).value);
    }
}
