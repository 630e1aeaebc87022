/*
 * Checks the update flow against a stub server: MainActivity's launch check shows an update dialog
 * when the stub's latest version is newer, the download shows progress and then an install dialog,
 * and install hands the APK to the system. Tests that call UpdateSdk directly record its listener
 * calls in result and poll with await, which idles the main looper so dialogs and callbacks posted
 * there get to run.
 */
package com.ly.updatebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.fenvadex.tct.hegui.HeGuiService;
import com.ly.live.MainActivity;
import com.ly.live.start.AppConsole;
import com.ly.updatebooster.bean.UpgradeRsp;
import com.ly.updatebooster.dialog.InstallDialog;
import com.ly.updatebooster.dialog.ProgressDialog;
import com.ly.updatebooster.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.Supplier;

import stubserver.StubServer;
import stubserver.UpdateStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkTest {
    /**
     * Slot 0 holds the updateCase code, slot 1 the exception of updateFail; both stay null until
     * the SDK calls back.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        // A device with mounted external storage and free space (Robolectric's defaults have neither).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 (1,048,576) blocks as total, free and available for the root path, so
        // space checks before a download pass.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        StubServer.start();
        AppConsole.installProviders();
        // Consent given before: MainActivity checks for an update at launch, with no consent dialog first.
        HeGuiService.agreePrivacyPolicy();
    }

    @After
    public void tearDown() {
        // Puts the stub's latest version back to 1, not forced, so a later test sees no update
        // unless it sets one.
        UpdateStub.setLatest(1, false);
    }

    @Test
    public void newerVersionShowsDialogDownloadsWithProgressThenInstalls() throws Exception {
        UpdateStub.setLatest(3, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog update = awaitDialog(UpdateDialog.class);
        // Version 3 on the stub shows as name 1.0.2 in the title, just as version 2 gives the file
        // 1.0.1.apk below.
        assertEquals(activity.getString(R.string.update_tips) + "1.0.2", text(update, R.id.text_title));
        update.findViewById(R.id.text_sure).performClick();

        Dialog install = awaitDialog(InstallDialog.class);
        // The progress dialog is the second one shown, after the update dialog at index 0; by the
        // time the install dialog shows, its bar has moved past zero and it is hidden again.
        Dialog progress = ShadowDialog.getShownDialogs().get(1);
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress() > 0);
        assertFalse(progress.isShowing());
        File apk = new File(PathUtils.getExternalAppDownloadPath(), "1.0.2.apk");
        // More than 256 * 1024 = 262,144 bytes shows the APK really was written to the app's
        // external download path.
        assertTrue(apk.length() > 256 * 1024);

        install.findViewById(R.id.text_sure).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals("com.ly.live.utilcode.fileprovider", started.getData().getAuthority());
    }

    @Test
    public void forcedUpdateDialogOffersOnlyExit() throws Exception {
        UpdateStub.setLatest(2, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog update = awaitDialog(UpdateDialog.class);
        // A forced update can't be canceled, and its cancel button reads exit instead.
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(activity.getString(R.string.exit), text(update, R.id.text_cancel));
    }

    @Test
    public void apkAlreadyDownloadedGoesStraightToInstall() throws Exception {
        UpdateStub.setLatest(2, false);
        File apk = new File(PathUtils.getExternalAppDownloadPath(), "1.0.1.apk");
        apk.getParentFile().mkdirs();
        // Even an empty file with the version's name counts as downloaded: no update dialog and no
        // download, only the install dialog.
        assertTrue(apk.createNewFile());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(awaitDialog(InstallDialog.class));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noUpdateWhenServerVersionIsNotNewer() throws Exception {
        UpdateStub.setLatest(1, false);
        UpdateSdk sdk = listen(new UpdateSdk(Robolectric.buildActivity(Activity.class).setup().get()));
        sdk.getLatestVersionApp("com.ly.live");
        assertEquals(UpdateSdk.NO_UPDATE, await(() -> result[0]));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadReachesUpdateFail() throws Exception {
        UpdateSdk sdk = listen(new UpdateSdk(Robolectric.buildActivity(Activity.class).setup().get()));
        // A download the stub server does not serve must reach updateFail, never updateCase, and
        // leave no file behind.
        sdk.downLoadAPK("https://updates.example/download/com.ly.live-9.9.9.apk", null, "gone.apk", 0);
        assertNotNull(await(() -> result[1]));
        assertNull(result[0]);
        assertFalse(new File(PathUtils.getExternalAppDownloadPath(), "gone.apk").exists());
    }

    /** On a bare activity: MainActivity's own check could answer into the next test. */
    private UpdateSdk listen(UpdateSdk sdk) {
        sdk.setOnUpdateCallBackListener(new UpdateSdk.OnUpdateCallBackListener() {
            @Override
            public void updateCase(int updateCase, String installPath, UpgradeRsp.Content content) {
                result[0] = updateCase;
            }

            @Override
            public void updateFail(Exception e) {
                result[1] = e;
            }
        });
        return sdk;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        // Returns the latest dialog only when it is of the type, so an older dialog of another
        // type keeps the wait going.
        return await(() -> type.isInstance(ShadowDialog.getLatestDialog()) ? ShadowDialog.getLatestDialog() : null);
    }

    private static <T> T await(Supplier<T> done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper before each check so work
        // posted there can produce the value.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = done.get();
            if (value != null) {
                return value;
            }
        }
        fail("timed out");
        // fail throws, so this return only satisfies the method's return type.
        return null;
    }
}
