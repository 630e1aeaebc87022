/*
 * Opens the privacy settings, policy page and permission manage screens from an agreed
 * MainActivity and checks what they show and store. Each screen is started by handing Robolectric
 * the Intent that HeGuiService started, so its extras reach the new activity. The settings case
 * covers a stored switch, a confirmed withdrawal and a policy link loaded into a WebView. The
 * manage case checks one row per permission and each row's state, and the last case checks that a
 * recreated settings screen still reaches the listener.
 */
package com.fenvadex.tct.hegui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.fenvadex.tct.hegui.activity.PermissionManageActivity;
import com.fenvadex.tct.hegui.activity.PrivacySettingActivity;
import com.fenvadex.tct.hegui.activity.PrivacyWebviewActivity;
import com.fenvadex.tct.hegui.entity.SettingSwitchItem;
import com.fenvadex.tct.hegui.utils.SpUtils;
import com.ly.live.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {
    private MainActivity main;

    /**
     * Agrees to the consent dialog, so each test starts as a non-guest with stored consent.
     */
    @Before
    public void agreedUser() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Views.clickInLatestDialog("同意并继续");
    }

    @Test
    public void privacySettingsStoreASwitchConfirmAWithdrawalAndOpenAPolicy() {
        SettingSwitchItem item = new SettingSwitchItem();
        item.setKey("PERSONAL_RECOMMEND");
        item.setName("个性化推荐");
        List<String> clicks = new ArrayList<>();
        HeGuiService.gotoPrivacySetting(main, new ArrayList<>(Collections.singletonList(item)),
                (key, checked) -> clicks.add(key + "=" + checked));
        Intent started = shadowOf(main).getNextStartedActivity();
        PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class, started).setup().get();
        LinearLayout container = screen.findViewById(R.id.privacy_setting_container);
        // Rows are read by position: child 1 holds the privacy authorization switch and child 2
        // the item passed in, and both start on.
        Switch auth = container.getChildAt(1).findViewById(R.id.view_setting_check_item_switch);
        Switch recommend = container.getChildAt(2).findViewById(R.id.view_setting_check_item_switch);
        assertTrue(auth.isChecked());
        assertTrue(recommend.isChecked());

        recommend.performClick();
        // SpUtils is read with a default of true, so false proves the click stored the new state
        // under the item's key.
        assertFalse(SpUtils.get("PERSONAL_RECOMMEND", true));

        auth.performClick();
        // Turning authorization off asks for confirmation. Keeping it leaves the switch on, closes
        // the dialog and leaves a non-guest, while the listener has seen false then true.
        Views.clickInLatestDialog("保持授权");
        assertTrue(auth.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(HeGuiService.isGuest());
        assertEquals("[PERSONAL_RECOMMEND=false, PRIVACY_AUTH=false, PRIVACY_AUTH=true]", clicks.toString());

        Views.withText(container, "隐私政策条款").performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // The link's URL carries the app key com.ly.live and ends with type=0.
        assertTrue(page.getStringExtra("url").startsWith("https://privacy-policy.example/privacyApp/link/latest/versionHtml?appkey=com.ly.live&"));
        assertTrue(page.getStringExtra("url").endsWith("&type=0"));
        PrivacyWebviewActivity web = Robolectric.buildActivity(PrivacyWebviewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.privacy_permission_manage_webview);
        assertEquals(page.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void permissionManageListsEachPermissionWithItsState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HeGuiService.gotoPermissionManage(main);
        PermissionManageActivity screen = Robolectric.buildActivity(PermissionManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.privacy_permission_manage_lv);
        // One row per permission that HeGuiService reports.
        assertEquals(HeGuiService.getPermissions().size(), list.getAdapter().getCount());

        StringBuilder states = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row counts as on when it contains the 已开启 label; only camera was granted, so only
            // the fourth row is on.
            states.append(Views.withText(row, "已开启") != null ? "on " : "off ");
        }
        // The list's order: location, device, contacts, camera, storage, microphone, calendar.
        assertEquals("off off off on off off off ", states.toString());

        // Tapping a row sends the user to the app details settings.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aRotatedPrivacySettingsScreenKeepsItsSwitchesAndListener() {
        SettingSwitchItem item = new SettingSwitchItem();
        item.setKey("PERSONAL_RECOMMEND");
        List<String> clicks = new ArrayList<>();
        HeGuiService.gotoPrivacySetting(main, new ArrayList<>(Collections.singletonList(item)),
                (key, checked) -> clicks.add(key + "=" + checked));
        ActivityController<PrivacySettingActivity> screen = Robolectric.buildActivity(PrivacySettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().recreate();
        LinearLayout container = screen.get().findViewById(R.id.privacy_setting_container);
        container.getChildAt(2).findViewById(R.id.view_setting_check_item_switch).performClick();
        assertEquals("[PERSONAL_RECOMMEND=false]", clicks.toString());
    }
}
