/*
 * Asks the system for one permission per call and keeps the caller's listener under the request
 * code in a static map. When the matching result arrives, the listener is removed and then told of
 * a grant or a denial, so each listener is called at most once.
 */
package com.fenvadex.hegui.plugin.service;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.fenvadex.tct.hegui.interfaces.IPermissionListener;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionS {
    private static SparseArray<IPermissionListener> reqs = new SparseArray<>();

    public static void requestPermission(Activity activity, String permission, int requestCode, IPermissionListener listener) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        // A second request with the same code replaces the earlier listener before its result
        // arrives.
        reqs.put(requestCode, listener);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionListener listener = reqs.get(requestCode);
        if (null != listener) {
            reqs.remove(requestCode);
            // Only the first result is checked; an empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionGranted(requestCode, Arrays.asList(permissions[0]), grantResults[0]);
            } else {
                listener.onPermissionDenied(requestCode, Arrays.asList(permissions), new ArrayList<Integer>());
            }
        }
    }
}
