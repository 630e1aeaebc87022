/*
 * Provides the runtime permission and privacy consent service from ServiceCenter, resolved under
 * the class lock and looked up again on every call until one is registered. The fallback shows no
 * dialog and requests nothing, so no permission prompt appears and onRequestPermissionsResult does
 * no handling. Its yes-or-no answers come from fixed return values, not from the system.
 */
package com.velralio.base.service;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.velralio.base.interfaces.IActions;
import com.velralio.base.interfaces.IPermissionService;
import com.velralio.base.utils.LogUtil;

/**
 * @explain - 权限申请
 */
public class PermissionService {

    private volatile static IPermissionService permissionService;
    private volatile static boolean init;

    private PermissionService() {
    }

    public static synchronized IPermissionService getInstance() {
        if (!init || permissionService == null) {
            permissionService = (IPermissionService) ServiceCenter.getService("Android_Lib_Permission");
            if (permissionService != null) {
                init = true;
            } else {
                init = false;
                LogUtil.e("====================== error : can not find PermissionService, please check it  ===================");
                permissionService = new IPermissionService() {
                    @Override
                    public int checkSelfPermission(Context context, String permission) {
                        // 0 equals PackageManager.PERMISSION_GRANTED, so code comparing with that
                        // constant treats any permission as granted here, while hasPermissions
                        // below returns false for the same permission.
                        return 0;
                    }

                    // needRequest and the permissions are ignored; no system prompt is shown, so
                    // no permission result reaches the activity through this call.
                    @Override
                    public void requestPermissions(Activity context, String message, int requestCode, boolean needRequest, String... permissions) {

                    }

                    @Override
                    public void agreePrivacyPolicy(Activity mActivity) {

                    }

                    @Override
                    public void requestPermissions(Fragment fragment, String message, int requestCode, String... permissions) {

                    }

                    @Override
                    public void requestPermissionsByClick(Activity context, String message, int requestCode, String... permissions) {

                    }

                    @Override
                    public void requestPermissionsByClick(Fragment fragment, String message, int requestCode, String... permissions) {

                    }

                    @Override
                    public void showPrivacyPolicyDialog(FragmentManager fragmentManager, IActions commonDialogListener) {

                    }

                    @Override
                    public void showFirstPermissionDialog(Activity mActivity, IActions commonDialogListener) {

                    }

                    @Override
                    public boolean isShowFirstPermissionDialog(Activity mActivity, String[] permission) {
                        // False for any array, including null or empty.
                        return false;
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... obj) {

                    }

                    @Override
                    public boolean hasPermissions(Context context, String... perms) {
                        // False for every input, including an empty perms list.
                        return false;
                    }
                };
            }
        }
        return permissionService;
    }
}
