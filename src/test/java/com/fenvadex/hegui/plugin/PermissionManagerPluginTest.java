/*
 * Checks the permission manager method channel of MainActivity: permission queries, permission
 * requests that reply only once the activity receives the result, overlay and settings screens,
 * and device information calls. The setup agrees to the consent dialog. The last test withdraws
 * and restores that consent to show an identifier that is withheld in between.
 */
package com.fenvadex.hegui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.fenvadex.tct.hegui.HeGuiService;
import com.fenvadex.tct.hegui.Views;
import com.ly.live.MainActivity;
import com.ly.live.start.AppConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerPluginTest {
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Views.clickInLatestDialog("同意并继续");
    }

    /**
     * Waits only 200 ms and ignores whether the reply is done. A request still waiting for a
     * permission result therefore comes back pending, and the test completes it later.
     */
    private DartExecutor.Reply call(String method) throws Exception {
        DartExecutor.Reply reply = main.getFlutterEngine().getDartExecutor()
                .invokeMethod("flutter_tc_permission_manager", method, null);
        AppConsole.await(reply, 200);
        return reply;
    }

    @Test
    public void checksAndRequestsPermissionsAnsweringAfterTheResult() throws Exception {
        assertEquals(false, call("isAllowedCameraUsage").value);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(true, call("isAllowedCameraUsage").value);
        assertEquals(true, call("setCameraUsagePermission").value);  // held already: not asked

        DartExecutor.Reply audio = call("setMicrophoneUsagePermission");
        // The microphone request stays unanswered until onRequestPermissionsResult arrives with
        // request code 116. The grant result -1 is PERMISSION_DENIED, so the reply is false.
        assertFalse(audio.isDone());
        main.onRequestPermissionsResult(116, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertTrue(AppConsole.await(audio, 5000));
        assertEquals(false, audio.value);

        DartExecutor.Reply location = call("setLocationUsagePermission");
        // Location uses request code 111. The shadow grant and the result of 0
        // (PERMISSION_GRANTED) agree, so the reply is true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(111, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertTrue(AppConsole.await(location, 5000));
        assertEquals(true, location.value);
    }

    @Test
    public void answersOverlayLockScreenAndSettings() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, call("getOverlayPermission").value);
        DartExecutor.Reply overlay = call("setOverlayPermission");
        // The overlay request opens the manage-overlay settings screen for a result. The reply
        // comes only after receiveResult hands that result back, with overlays now allowed.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(AppConsole.await(overlay, 5000));
        assertEquals(true, overlay.value);

        // Only the type of these two answers is checked, not their value.
        assertTrue(call("getShowLockPermission").value instanceof Boolean);
        assertTrue(call("getBackgroundOpenPermission").value instanceof Boolean);
        for (String method : new String[]{"goSetting", "openSettings"}) {
            assertEquals(true, call(method).value);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void answersDeviceInformation() throws Exception {
        for (String method : new String[]{"getMacAddress", "getIMEI", "getIMSI", "getCurrentPhoneNum", "getAndroidID",
                "getSerialNumber", "getSystemVersion", "getManufacturer", "getBrand", "getPhoneModel"}) {
            DartExecutor.Reply reply = call(method);
            // The method name is the assertion message, so a failure names the call that did not
            // succeed with a String.
            assertTrue(method, reply.isSuccess() && reply.value instanceof String);
        }
        assertTrue(((List<?>) call("getAppInstalledList").value).contains("com.ly.live"));
    }

    @Test
    public void anIdentifierWithheldFromAGuestIsAnsweredOnceConsentIsGiven() throws Exception {
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        HeGuiService.closePrivacyPolicy();
        // With consent closed, the ANDROID_ID set above is answered as an empty string; after
        // agreeing again, the same call returns the stored value.
        assertEquals("", call("getAndroidID").value);
        HeGuiService.agreePrivacyPolicy();
        assertEquals("0123456789abcdef", call("getAndroidID").value);
    }
}
