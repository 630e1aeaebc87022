package com.fenvadex.tct.hegui.interfaces;

import java.util.List;

/**
 * The answer to a permission request: the granted permissions, and the denied ones with a status each
 * (see PermissionService for the status codes).
 */
public interface IPermissionListener {

    void onPermissionGranted(int requestCode, List<String> grantedPermissionList, int resultCode);

    void onPermissionDenied(int requestCode, List<String> deniedPermissionList, List<Integer> deniedState);
}
