/*
 * Serves the flutter_tc_permission_manager method channel. onMethodCall matches each call name and
 * answers in one of two ways: at once, from a permission check or a HeGuiUtil device query, or
 * later, once a request finishes. Runtime permission requests go through PermissionS, which
 * receives the system's answer because onRequestPermissionsResult forwards it. Overlay requests
 * open the system overlay settings and are answered in onActivityResult. The activity, its binding
 * and the pending overlay Result are shared state kept by the activity lifecycle callbacks, so
 * every branch that uses mActivity needs an attached activity.
 */
package com.fenvadex.hegui.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.fenvadex.hegui.plugin.service.PermissionS;
import com.fenvadex.tct.hegui.HeGuiService;
import com.fenvadex.tct.hegui.interfaces.IPermissionListener;
import com.fenvadex.tct.hegui.utils.HeGuiUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the channel handler and as the activity's result and permission listener, so one
 * instance receives both a call and the later answer to it.
 */
public class PermissionManagerPlugin implements MethodCallHandler, FlutterPlugin, ActivityAware, ActivityResultListener, RequestPermissionsResultListener {

    /**
     * Set in onAttachedToActivity and cleared in onDetachedFromActivity; each branch reads
     * whatever activity is current when the call arrives.
     */
    private Activity mActivity;
    /**
     * Kept so the same listeners added on attach can be removed on detach.
     */
    private ActivityPluginBinding activityBinding;
    private MethodChannel channel;
    /**
     * Holds the pending setOverlayPermission reply until request code 118 reaches
     * onActivityResult; a second call before then replaces the first.
     */
    private Result overlayResult;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one the Dart side opens, or no call reaches this
        // handler.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_tc_permission_manager");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Each isAllowed* name replies with a boolean at once. Each set* name maps to one manifest
        // permission and its own request code from 111 to 117, and replies after the user decides.
        // Names that match no branch get notImplemented.
        if (call.method.equals("isAllowedLocationUsage")) {
            result.success(checkPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        } else if ("setLocationUsagePermission".equals(call.method)) {
            requestPermission(call, result, Manifest.permission.ACCESS_FINE_LOCATION, 111);
        } else if (call.method.equals("isAllowedPhoneStateUsage")) {
            result.success(checkPermission(Manifest.permission.READ_PHONE_STATE));
        } else if ("setPhoneStateUsagePermission".equals(call.method)) {
            requestPermission(call, result, Manifest.permission.READ_PHONE_STATE, 112);
        } else if (call.method.equals("isAllowedContactsUsage")) {
            result.success(checkPermission(Manifest.permission.READ_CONTACTS));
        } else if ("setContactsUsagePermission".equals(call.method)) {
            requestPermission(call, result, Manifest.permission.READ_CONTACTS, 113);
        } else if (call.method.equals("isAllowedCameraUsage")) {
            result.success(checkPermission(Manifest.permission.CAMERA));
        } else if ("setCameraUsagePermission".equals(call.method)) {
            requestPermission(call, result, Manifest.permission.CAMERA, 114);
        } else if (call.method.equals("isAllowedPhotoLibraryUsage") || "isAllowedStorageUsage".equals(call.method)) {
            // Photo library and storage both check READ_EXTERNAL_STORAGE, so both names give the
            // same answer.
            result.success(checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
        } else if ("setPhotoLibraryUsagePermission".equals(call.method) || "setStorageUsagePermission".equals(call.method)) {
            requestPermission(call, result, Manifest.permission.READ_EXTERNAL_STORAGE, 115);
        } else if (call.method.equals("isAllowedMicrophoneUsage")) {
            result.success(checkPermission(Manifest.permission.RECORD_AUDIO));
        } else if ("setMicrophoneUsagePermission".equals(call.method)) {
            requestPermission(call, result, Manifest.permission.RECORD_AUDIO, 116);
        } else if (call.method.equals("isAllowedCalendarsUsage")) {
            result.success(checkPermission(Manifest.permission.READ_CALENDAR));
        } else if ("setCalendarsUsagePermission".equals(call.method)) {
            requestPermission(call, result, Manifest.permission.READ_CALENDAR, 117);
        } else if ("getMacAddress".equals(call.method)) {
            // Device identifiers come from HeGuiUtil with the current activity as context, and its
            // return value is sent back as the reply.
            result.success(HeGuiUtil.getMacAddress(mActivity));
        } else if ("getIMEI".equals(call.method)) {
            result.success(HeGuiUtil.getIMEI(mActivity));
        } else if ("getIMSI".equals(call.method)) {
            result.success(HeGuiUtil.getIMSI(mActivity));
        } else if ("getAppInstalledList".equals(call.method)) {
            result.success(packageNames(HeGuiUtil.getInstalledApps(mActivity)));
        } else if ("getCurrentPhoneNum".equals(call.method)) {
            result.success(HeGuiUtil.getPhoneNumber(mActivity));
        } else if ("getAndroidID".equals(call.method)) {
            result.success(HeGuiUtil.getAndroidId(mActivity));
        } else if ("getSerialNumber".equals(call.method)) {
            result.success(HeGuiUtil.getSerialNumber(mActivity));
        } else if ("getSystemVersion".equals(call.method)) {
            // These four queries take no context, so they do not depend on mActivity.
            result.success(HeGuiUtil.getSystemVersion());
        } else if ("getManufacturer".equals(call.method)) {
            result.success(HeGuiUtil.getManufacturer());
        } else if ("getBrand".equals(call.method)) {
            result.success(HeGuiUtil.getBrand());
        } else if ("getPhoneModel".equals(call.method)) {
            result.success(HeGuiUtil.getPhoneModel());
        } else if ("getOverlayPermission".equals(call.method)) {
            // Reads the overlay state at once, using the same check that onActivityResult uses
            // after the settings screen closes.
            result.success(OverlayPermissionUtil.hasPermissionOnActivityResult(mActivity));
        } else if ("setOverlayPermission".equals(call.method)) {
            // The Result is stored before the screen opens, because the reply can only be sent
            // from onActivityResult.
            overlayResult = result;
            requestOverlayPermission();
        } else if ("getBackgroundOpenPermission".equals(call.method)) {
            result.success(ShowLockPermissionUtil.isAllowedBackPop(mActivity));
        } else if ("getShowLockPermission".equals(call.method)) {
            result.success(ShowLockPermissionUtil.isAllowedShowLock(mActivity));
        } else if ("goSetting".equals(call.method)) {
            // goSetting and openSettings are aliases and reply with whatever
            // SettingUtil.goToSetting returns.
            result.success(SettingUtil.goToSetting(mActivity));
        } else if ("openSettings".equals(call.method)) {
            result.success(SettingUtil.goToSetting(mActivity));
        } else {
            result.notImplemented();
        }
    }

    // The codec carries no PackageInfo, so Dart gets the package names.
    private static List<String> packageNames(List<PackageInfo> infos) {
        List<String> names = new ArrayList<>();
        // Keeps the input order; an empty list gives an empty reply.
        for (PackageInfo info : infos) {
            names.add(info.packageName);
        }
        return names;
    }

    boolean checkPermission(String permission) {
        // PermissionChecker also returns a non-granted code when the app op behind the permission
        // is off, so false can mean a denial or a disabled op.
        return PermissionChecker.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Opens the MIUI permission editor for this app, falling back to the alternative editor activity
    public static void Xiaomi(Activity activity) {
        // Uses request code 109, which onActivityResult does not match, so when the editor closes
        // this plugin reports the result as not consumed.
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivityForResult(intent, 109);
        } catch (Exception e) {
            try {
                // The second attempt changes only the activity class name; if it also throws, the
                // error is swallowed and nothing opens.
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivityForResult(intent, 109);
            } catch (Exception ex) {
            }
        }
    }

    private void requestOverlayPermission() {
        // Request code 118 is the one onActivityResult waits for. The package: data URI opens this
        // app's own overlay page rather than the full list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        Uri uri = Uri.parse("package:" + mActivity.getPackageName());
        intent.setData(uri);
        mActivity.startActivityForResult(intent, 118);
    }

    private void requestPermission(final MethodCall call, final Result result, String permission, int code) {
        // When HeGuiService already reports the permission as held, the reply is true at once and
        // no dialog appears; otherwise the reply comes from whichever listener method PermissionS
        // invokes.
        if (!HeGuiService.hasPermissions(mActivity, permission)) {
            PermissionS.requestPermission(mActivity, permission, code, new IPermissionListener() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> perms, int resultCode) {
                    // The request code, permission list and result codes are ignored; Dart gets
                    // only the boolean.
                    result.success(true);
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> perms, List<Integer> results) {
                    result.success(false);
                }
            });
        } else {
            result.success(true);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Detaching the handler stops later calls from reaching this instance once the engine is
        // gone.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
        activityBinding = binding;
        // These listeners let activity results and permission results reach this instance;
        // onDetachedFromActivity removes them through the same binding.
        binding.addActivityResultListener(this);
        binding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach.
        // onReattachedToActivityForConfigChanges then attaches again with the new binding, so the
        // listeners are never registered twice.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The listeners are removed before the binding is dropped, since removing them needs the
        // binding.
        activityBinding.removeActivityResultListener(this);
        activityBinding.removeRequestPermissionsResultListener(this);
        mActivity = null;
        activityBinding = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request code is handled here. The permission is re-read after the
        // screen closes, and resultCode and data are ignored.
        if (requestCode == 118) {
            if (OverlayPermissionUtil.hasPermissionOnActivityResult(mActivity)) {
                // The null check covers a 118 result that arrives with no pending
                // setOverlayPermission call.
                if (overlayResult != null) {
                    overlayResult.success(true);
                }
            } else {
                if (overlayResult != null) {
                    overlayResult.success(false);
                }
            }
            // Clearing it keeps a later 118 result from replying twice to the same Dart call,
            // which the Flutter Result would reject.
            overlayResult = null;
            // Returning true marks this activity result as consumed by this plugin.
            return true;
        }

        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to PermissionS so it can answer the listeners passed to
        // PermissionS.requestPermission. Returning false leaves the event unclaimed by this
        // plugin.
        PermissionS.onRequestPermissionsResult(requestCode, permissions, grantResults);
        return false;
    }
}
