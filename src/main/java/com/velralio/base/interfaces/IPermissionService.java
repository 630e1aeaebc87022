/*
 * Contract for permission handling. It decides whether to show the first permission dialog and
 * shows it, checks granted permissions, and requests permissions from an activity or fragment.
 * Results are routed back through onRequestPermissionsResult. It also shows a privacy policy
 * dialog and records agreement, with IActions carrying the user's choices.
 */
package com.velralio.base.interfaces;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

public interface IPermissionService extends ILibService {

    public boolean isShowFirstPermissionDialog(Activity activity, String[] permissions);

    public void showFirstPermissionDialog(Activity activity, IActions actions);

    public int checkSelfPermission(Context context, String permission);

    public boolean hasPermissions(Context context, String... perms);

    public void requestPermissions(Activity activity, String title, int requestCode, boolean showGoSettings, String... permissions);

    public void requestPermissions(Fragment fragment, String title, int requestCode, String... permissions);

    /**
     * A click-driven counterpart to requestPermissions, with the same title, request code and
     * permission arguments.
     */
    public void requestPermissionsByClick(Activity activity, String title, int requestCode, String... permissions);

    public void requestPermissionsByClick(Fragment fragment, String title, int requestCode, String... permissions);

    /**
     * The raw permission result is passed on with any number of receiver objects.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers);

    public void showPrivacyPolicyDialog(FragmentManager fragmentManager, IActions actions);

    public void agreePrivacyPolicy(Activity activity);

}
