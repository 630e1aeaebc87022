/*
 * Checks the privacy consent flow that a fresh MainActivity shows and how the user's choice is
 * stored. The stub server is started once for the class so the policy version can be fetched. An
 * agreement stores that version and leaves a non-guest; a refusal through the reminder leaves a
 * guest; callbacks registered through init see each agreement once. A last case builds a dialog
 * with the builder to check its close button.
 */
package com.fenvadex.tct.hegui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenvadex.tct.hegui.interfaces.IAgreePrivacyPolicy;
import com.fenvadex.tct.hegui.interfaces.IOuterPrivacyDialog;
import com.fenvadex.tct.hegui.utils.SpUtils;
import com.fenvadex.tct.hegui.widget.PrivacyDialog;
import com.fenvadex.tct.hegui.widget.PrivacyDialogBuilder;
import com.ly.live.MainActivity;
import com.velralio.base.utils.DeviceInfoUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void firstLaunchAsksConsentAndAnAgreementIsKept() throws Exception {
        // The Application asked the privacy host for the policy version.
        long end = System.currentTimeMillis() + 5000;
        while (SpUtils.get("NEW_USER_PRIVACY_POLICY_VERSION", 0L) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        long version = SpUtils.get("NEW_USER_PRIVACY_POLICY_VERSION", 0L);
        assertTrue(version > 1);
        assertFalse(DeviceInfoUtil.isAgreePrivacyPolicy(RuntimeEnvironment.getApplication()));

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        Views.clickInLatestDialog("同意并继续");

        assertFalse(consent.isShowing());
        assertFalse(HeGuiService.isGuest());
        // The agreement copies the fetched version into PRE_USER_PRIVACY_POLICY_VERSION.
        assertEquals(version, (long) SpUtils.get("PRE_USER_PRIVACY_POLICY_VERSION", 0L));
        assertTrue(DeviceInfoUtil.isAgreePrivacyPolicy(RuntimeEnvironment.getApplication()));

        HeGuiService.setIsGuest(true);  // as on the next start: the stored agreement decides
        Robolectric.buildActivity(MainActivity.class).setup();
        // No new dialog is created on this launch; the stored agreement alone clears the guest
        // flag set above.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertFalse(HeGuiService.isGuest());
    }

    @Test
    public void aRefusalShowsTheReminderAndLeavesAGuest() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        Views.clickInLatestDialog("不同意");

        Dialog reminder = ShadowDialog.getLatestDialog();
        // Refusing replaces the consent dialog with a second reminder dialog; only refusing that
        // one as well makes a guest.
        assertNotSame(consent, reminder);
        assertTrue(reminder.isShowing());
        Views.clickInLatestDialog("不同意进入浏览模式");

        assertFalse(reminder.isShowing());
        assertTrue(HeGuiService.isGuest());
        assertFalse(DeviceInfoUtil.isAgreePrivacyPolicy(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anAgreementIsReportedOnceFromTheAppsOwnDialogAndFromAnOuterOne() {
        List<Boolean> reported = new ArrayList<>();
        // A one-element array, so the anonymous listener reads whatever outer dialog is set later;
        // it starts as null.
        IOuterPrivacyDialog[] outer = {null};
        HeGuiService.init(RuntimeEnvironment.getApplication(), "com.ly.live", HeGuiService.getPermissions(), new IAgreePrivacyPolicy() {
            @Override
            public void onAgree(boolean agree) {
                reported.add(agree);
            }

            @Override
            public IOuterPrivacyDialog getOuterPrivacyDialog() {
                return outer[0];
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        Views.clickInLatestDialog("同意并继续");
        HeGuiService.closePrivacyPolicy();
        // The outer dialog calls onAgree at once, so the second launch agrees without any click.
        outer[0] = (context, arg, callBack) -> callBack.onAgree();
        Robolectric.buildActivity(MainActivity.class).setup();
        Views.awaitUpdateCheck();
        // Two agreements, one from the app's dialog and one from the outer dialog, each give
        // exactly one true, and each true is preceded by a false.
        assertEquals("[false, true, false, true]", reported.toString());
    }

    @Test
    public void aDisagreeFirstDialogHasAWorkingCloseButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // With NO2YES and a close button text set, clicking 退出 must run the close listener and
        // dismiss the dialog.
        new PrivacyDialogBuilder().title("温馨提示").disAgreeBtnText("不同意").agreeBtnText("同意")
                .closeBtnText("退出").closeBtnListener(v -> clicks.add("close"))
                .buttonType(PrivacyDialog.ButtonType.NO2YES).build(main).show();
        Views.clickInLatestDialog("退出");
        assertEquals("[close]", clicks.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
