/*
 * Exercises HeGuiService permission requests inside a Robolectric MainActivity. Every listener
 * callback is recorded as one string in answers, so each test compares the whole sequence at once.
 * Results are delivered by calling onRequestPermissionsResult by hand with the request code used
 * in the request. Delayed dialogs appear only after the main looper is idled for a set time. The
 * cases cover a grant and a denial, a repeated request, the go-to-settings dialog, the tips dialog
 * shown while the activity is paused, a guest who refuses consent, and which activity counts as on
 * top.
 */
package com.fenvadex.tct.hegui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.fenvadex.tct.hegui.activity.PermissionManageActivity;
import com.fenvadex.tct.hegui.interfaces.IPermissionListener;
import com.ly.live.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * Filled in call order by the listener below. Each entry holds the request code, the outcome,
     * the permission list and, for a denial, the state codes.
     */
    private final List<String> answers = new ArrayList<>();
    private final IPermissionListener listener = new IPermissionListener() {
        @Override
        public void onPermissionGranted(int requestCode, List<String> granted, int resultCode) {
            answers.add(requestCode + " granted " + granted);
        }

        @Override
        public void onPermissionDenied(int requestCode, List<String> denied, List<Integer> states) {
            answers.add(requestCode + " denied " + denied + " " + states);
        }
    };
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void aGrantAndADenialReachTheListener() {
        Views.clickInLatestDialog("同意并继续");
        // The consent dialog is agreed to first, so the request reaches the system, and the shadow
        // records CAMERA as the requested permission.
        HeGuiService.requestPermission(main, 201, "拍照上传", listener, CAMERA);
        assertEquals(CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        main.onRequestPermissionsResult(201, new String[]{CAMERA}, new int[]{0});

        HeGuiService.requestPermissionByClick(main, 202, "语音输入", listener, AUDIO);
        main.onRequestPermissionsResult(202, new String[]{AUDIO}, new int[]{-1});
        // Asked again within 48 hours without a click: answered at once, not asked; the calendar, never asked, is a
        // plain denial.
        HeGuiService.requestPermission(main, 203, "语音输入", listener, AUDIO, Manifest.permission.READ_CALENDAR);

        // Expected in order: 201 granted; 202 denied with state -7; 203 denied for both
        // permissions with states -2 and -1, one state per permission.
        assertEquals("[201 granted [" + CAMERA + "], 202 denied [" + AUDIO + "] [-7], 203 denied [" + AUDIO + ", "
                + Manifest.permission.READ_CALENDAR + "] [-2, -1]]", answers.toString());
    }

    @Test
    public void theGoToSettingsDialogAnswersAndOpensTheSettings() {
        Views.clickInLatestDialog("同意并继续");
        HeGuiService.requestPermissionByClick(main, 204, "行程提醒", listener, Manifest.permission.READ_CALENDAR);
        // The go-to-settings dialog is present only after 600 ms of main-looper time. Clicking its
        // button answers the listener with state -6 and opens the app details settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Views.clickInLatestDialog("去设置");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals("[204 denied [" + Manifest.permission.READ_CALENDAR + "] [-6]]", answers.toString());
        // The late system result for 204 is delivered after the dialog has already answered, and
        // answers is not checked again.
        main.onRequestPermissionsResult(204, new String[]{Manifest.permission.READ_CALENDAR}, new int[]{-1});
    }

    @Test
    public void theTipsDialogExplainsARequestWhileTheSystemAsks() {
        Views.clickInLatestDialog("同意并继续");
        HeGuiService.requestPermission(main, 206, "语音输入", listener, AUDIO);
        controller.pause();  // the system's permission dialog covers the activity
        // 400 ms lets the tips dialog appear; it must show the microphone text and repeat the
        // reason text given with the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertNotNull(Views.withText(tips.getWindow().getDecorView(), "申请访问麦克风权限"));
        assertNotNull(Views.withText(tips.getWindow().getDecorView(), "语音输入"));

        main.onRequestPermissionsResult(206, new String[]{AUDIO}, new int[]{-1});
        assertFalse(tips.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertSame(tips, ShadowDialog.getLatestDialog());  // no go-to-settings dialog after the pause
    }

    @Test
    public void aGuestWhoRefusesIsAnsweredWithoutARequest() {
        // Refusing both the consent dialog and its reminder leaves a guest. The request then shows
        // the same two dialogs again, and refusing them once more answers a denial with state -3
        // without any system request.
        Views.clickInLatestDialog("不同意");
        Views.clickInLatestDialog("不同意进入浏览模式");
        HeGuiService.requestPermission(main, 205, "拍照上传", listener, CAMERA);
        Views.clickInLatestDialog("不同意");
        Views.clickInLatestDialog("不同意进入浏览模式");
        assertEquals("[205 denied [" + CAMERA + "] [-3]]", answers.toString());
    }

    @Test
    public void theTopActivityIsTheOneTheUserReturnsTo() {
        // Main pauses, the manage screen opens and finishes, main resumes, and only then is the
        // manage screen stopped and destroyed. Those late callbacks must not make getTopActivity
        // return anything but main.
        controller.pause();
        ActivityController<PermissionManageActivity> manage = Robolectric.buildActivity(PermissionManageActivity.class).setup();
        manage.get().finish();
        manage.pause();
        controller.resume();
        manage.stop().destroy();
        assertSame(main, HeGuiService.getTopActivity());
    }
}
