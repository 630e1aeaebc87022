/*
 * Adapter that makes both listener callbacks no-ops, so a subclass implements only
 * onPermissionResult, which takes the raw request code, permission names and grant results.
 */
package com.fenvadex.tct.hegui.interfaces;

import java.util.List;

public abstract class PermissionCallBack implements IPermissionListener{

    public abstract void onPermissionResult(
            int requestCode, String[] permissions, int[] grantResults);


    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissionList, int resultCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPermissionList, List<Integer> deniedState) {

    }

}
