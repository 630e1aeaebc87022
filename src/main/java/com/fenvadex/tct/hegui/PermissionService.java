/*
 * Runs Android runtime permission requests behind the privacy-policy consent dialog and holds each
 * permission group to one system prompt per 48 hours. The path is requestPermission, then
 * HeGuiService.showPrivacyPolicyDialog, then doRequestPermission, which checks grants and the
 * 48-hour throttle before calling ActivityCompat.requestPermissions. The host must forward its
 * pause and resume events to ActivityPaused and ActivityResumed, and its permission result to
 * onRequestPermissionsResult. That result call resets the shared static state, sends the outcome
 * through onPermissionResult, and saves per-group markers in SpUtils. Only one request can be in
 * flight at a time.
 */
package com.fenvadex.tct.hegui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.fenvadex.tct.hegui.interfaces.IPermissionListener;
import com.fenvadex.tct.hegui.interfaces.IPrivacyPolicyListener;
import com.fenvadex.tct.hegui.interfaces.PermissionCallBack;
import com.fenvadex.tct.hegui.utils.DensityUtil;
import com.fenvadex.tct.hegui.utils.HeGuiUtil;
import com.fenvadex.tct.hegui.utils.PermissionUtils;
import com.fenvadex.tct.hegui.utils.SpUtils;
import com.fenvadex.tct.hegui.widget.PermissionTipsDialog;
import com.fenvadex.tct.hegui.widget.PrivacyDialog;
import com.fenvadex.tct.hegui.widget.PrivacyDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionService {
    /**
     * Listeners keyed by requestCode. Each is stored when the system request starts and removed
     * when its result is sent; reusing a requestCode replaces the older listener.
     */
    private static SparseArray<IPermissionListener> permissionCallBacks = new SparseArray();
    /**
     * Class name of the activity with the request in flight, or empty when none. ActivityPaused
     * and ActivityResumed act only for an activity of this class.
     */
    private static String currentActivityName = "";
    /**
     * Weak reference to the shown go-to-settings dialog, so the pause task can dismiss it.
     */
    private static WeakReference<PrivacyDialog> settingDialog;
    /**
     * 48 h × 3,600,000 ms = 172800000 ms, used by check48.
     */
    private static final long reqInterval = 172800000;//两天 = 48小时
    /**
     * Pending task that shows the tips dialog. While it is non-null, further pauses post nothing.
     */
    private static Runnable permissionRunnable;
    /**
     * Pending task that shows the settings dialog. It is cleared when it runs or when the pause
     * task cancels it.
     */
    private static Runnable settingRunnable;
    /**
     * Suffix added to a group name. The key holds "true" once a denial came with no rationale.
     */
    private static final String NEVER_ASKED = "NEVER_ASKED";
    /**
     * Created on the first real request. Until then, showSettings, ActivityPaused and
     * clearPermissionRunnable do nothing.
     */
    private static Handler mainHandler;
    /**
     * Goes back to 0 only in onRequestPermissionsResult. If that call is never forwarded, every
     * later request is answered with -9.
     */
    private static int permissionRequestState = 0;//0：未请求状态，1：请求中
    /**
     * Weak reference to the tips dialog, dismissed when the result arrives.
     */
    private static WeakReference<Dialog> permissionDialog;
    /**
     * Copied at request time so the delayed pause task can show them; reset to empty when the
     * result arrives.
     */
    private static String currentReqDesc;
    private static String currentReqDescTitle;

    /**
     * Does nothing and calls no listener when activity is null or perms is empty. Agreeing and
     * "next" both continue to the request; disagreeing reports -3, which onPermissionResult
     * spreads to every permission.
     */
    static void requestPermission(final Activity activity, final int requestCode, final String permissionDesc, final boolean useSetting, IPermissionListener permissionListener, boolean click, final String... perms) {
        if (activity != null && perms != null && perms.length > 0) {
            HeGuiService.showPrivacyPolicyDialog(activity, new IPrivacyPolicyListener() {
                @Override
                public void agree() {
                    doRequestPermission(activity, requestCode, permissionDesc, useSetting,
                            permissionListener, click, perms);
                }

                @Override
                public void disAgree() {
                    onPermissionResult(requestCode, perms, permissionListener, -3);

                }

                @Override
                public void next() {
                    doRequestPermission(activity, requestCode, permissionDesc, useSetting,
                            permissionListener, click, perms);
                }
            });
        }
    }

    /**
     * A full grant reports 0 for all perms at once. Otherwise a user tap (click) or no throttled
     * group lets the system request go ahead; else the check48 codes are returned unchanged.
     * Example: {CAMERA, LOCATION} with the camera group last asked 10 h ago gives {-2, -1}, and
     * both permissions land in onPermissionDenied.
     */
    private static void doRequestPermission(final Activity activity, final int requestCode, final String permissionDesc, final boolean useSetting, IPermissionListener permissionListener, boolean click, final String... perms) {
        //如果已经授权，则直接回调授权成功结果。
        if (hasPermissions(activity, perms)) {
            onPermissionResult(requestCode, perms, permissionListener, PackageManager.PERMISSION_GRANTED);
        } else {
            int[] results = check48(activity, perms);
            if (click || !hasPermissionIn48(results)) {
                doRequestPermission(activity, requestCode, permissionDesc, useSetting, permissionListener, perms);
            } else {
                onPermissionResult(requestCode, perms, permissionListener, results);
            }
        }
    }

    /**
     * 是否所有权限都已被拒绝且不再提示
     */
    private static boolean isNeverAsked(boolean click, final String... perms) {
        // A tap never counts as "never asked".
        if (click) {
            return false;
        }
        return isNeverAsked(perms);
    }

    /**
     * True only when every group's NEVER_ASKED entry is something other than "false"; a missing
     * entry reads as "false". An empty array returns true.
     */
    private static boolean isNeverAsked(final String... perms) {
        for (int i = 0, len = perms.length; i < len; i++) {
            if ("false".equals(SpUtils.get(PermissionUtils.getPermissionGroup(perms[i]) + NEVER_ASKED, "false"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限请求结果回调
     */
    private static void onPermissionResult(final int requestCode, final String[] perms, final IPermissionListener permissionCallBack, int... results) {
        // With a null listener nothing happens. The granted and denied lists each get at most one
        // callback, and only when non-empty.
        if (permissionCallBack != null) {
            if (perms.length > 0) {
                //避免请求的权限跟响应的结果个数不一致，而导致的数组越界。
                if (results.length < perms.length) {
                    int[] tempResults = new int[perms.length];
                    for (int i = 0; i < perms.length; i++) {
                        if (i < results.length) {
                            tempResults[i] = results[i];
                        } else {
                            tempResults[i] = results[0];
                        }
                    }
                    results = tempResults;
                }
                List<String> grantedPerms = new ArrayList<>();
                List<String> deniedPerms = new ArrayList<>();
                List<Integer> deniedPermStates = new ArrayList<>();
                for (int i = 0; i < perms.length; i++) {
                    // After padding, results is never shorter than perms. When it is longer, every
                    // permission reads results[0], and the group keys come from perms[0].
                    int resultIndex = (perms.length == results.length ? i : 0);
                    //授权成功
                    if (results[resultIndex] == PackageManager.PERMISSION_GRANTED) {
                        grantedPerms.add(perms[i]);
                        // Reports with the whole perms array, so it fires once per granted
                        // permission.
                        HeGuiUtil.reportLocationClick(perms, "允许");
                        // Clearing the request time and the "_First" marker means the group is no
                        // longer throttled, and its next denial counts as a first one.
                        SpUtils.remove(HeGuiService.getContext(), get48Key(PermissionUtils.getPermissionGroup(perms[resultIndex])));
                        SpUtils.remove(HeGuiService.getContext(), PermissionUtils.getPermissionGroup(perms[resultIndex]) + "_First");
                    } else if (results[resultIndex] == PackageManager.PERMISSION_DENIED) {
                        // 判断是否拒绝的时候点了不再提示
                        boolean dont_remind_again = false;
                        // A throttled answer (a -2 among results) carries checks, not answers: then
                        // no rationale means "don't ask again" only for a group asked before.
                        if (null != HeGuiService.getTopActivity() && (!hasPermissionIn48(results)
                                || "false".equals(SpUtils.get(PermissionUtils.getPermissionGroup(perms[resultIndex]) + "_First", "true")))) {
                            // A denial with no rationale is recoded to -7 and the group is flagged
                            // NEVER_ASKED. This writes into results, so PermissionCallBack and
                            // savePermissionFirstRequest see -7 too.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(HeGuiService.getTopActivity(), perms[i])) {
                                HeGuiUtil.reportLocationClick(perms, "拒绝且不再提示");
                                dont_remind_again = true;
                                results[resultIndex] = -7;
                                SpUtils.put(PermissionUtils.getPermissionGroup(perms[resultIndex]) + NEVER_ASKED, "true");
                            }
                        }
                        if (!dont_remind_again) {
                            HeGuiUtil.reportLocationClick(perms, "拒绝");
                        }
                    }

                    //授权失败，需对失败原因做分类
                    if (results[resultIndex] != PackageManager.PERMISSION_GRANTED) {
                        deniedPerms.add(perms[i]);
                        deniedPermStates.add(results[resultIndex]);
                    }
                }
                if (grantedPerms.size() > 0) {
                    permissionCallBack.onPermissionGranted(requestCode, grantedPerms, PackageManager.PERMISSION_GRANTED);
                }

                if (deniedPerms.size() > 0) {
                    permissionCallBack.onPermissionDenied(requestCode, deniedPerms, deniedPermStates);
                }
            } else {
                // An empty perms array still yields one onPermissionDenied with empty lists.
                permissionCallBack.onPermissionDenied(requestCode, new ArrayList<String>(), new ArrayList<Integer>());
            }
            // PermissionCallBack also gets the padded, possibly recoded results array.
            if (permissionCallBack instanceof PermissionCallBack) {
                ((PermissionCallBack) permissionCallBack).onPermissionResult(requestCode, perms, results);
            }
        }
    }

    /**
     * Below Android M this reports 0 straight away. While another request is in flight (state 1),
     * the caller gets -9 and no prompt. The description, title and activity name are set before
     * the system request so the pause task can show them. The listener is stored so
     * onRequestPermissionsResult can find it.
     */
    @SuppressWarnings("NewApi")
    private static void doRequestPermission(final Activity activity, final int requestCode, String desc, final boolean useSetting, IPermissionListener permissionListener, final String... perms) {
        if (TextUtils.isEmpty(desc)) {
            desc = PermissionUtils.getPermissionContent(perms);
        }
        //6.0 以前直接回调授权成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionResult(requestCode, perms, permissionListener, PackageManager.PERMISSION_GRANTED);
            return;
        }
        // The handler is bound once to the first requesting activity's main looper and reused for
        // later activities.
        if (mainHandler == null) {
            mainHandler = new Handler(activity.getMainLooper());
        }

        if (permissionRequestState == 0) {
            permissionRequestState = 1;
            // Schedules the settings dialog. It shows only if the perms are still not granted when
            // it runs, and the pause task can cancel it first.
            if (useSetting) {
                showSettings(activity, requestCode, desc, permissionListener, perms);
            }
            currentActivityName = activity.getClass().getName();
            currentReqDescTitle = PermissionUtils.getPermissionName(perms);
            currentReqDesc = desc;
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            permissionCallBacks.put(requestCode, permissionListener);
            HeGuiUtil.reportLocationShow(perms);
        } else {
            onPermissionResult(requestCode, perms, permissionListener, -9);
        }
    }

    /**
     * Only one settings task can be pending; later calls do nothing until it runs or is cancelled.
     */
    private static void showSettings(final Activity activity, final int requestCode, final String desc, final IPermissionListener permissionListener, final String[] perms) {
        if (mainHandler != null && settingRunnable == null) {
            settingRunnable = new Runnable() {
                @Override
                public void run() {
                    showAppSettingDialog(activity, requestCode, desc, permissionListener, perms);
                }
            };
            // 500 ms after the request is sent.
            mainHandler.postDelayed(settingRunnable, 500);
        }
    }

    /**
     * The dialog is held only weakly; a failure to show is printed, not thrown.
     */
    private static void showPermissionTips(final Context context, String title, String desc) {
        permissionDialog = new WeakReference<>(PermissionTipsDialog.build(context, title, desc));
        if (permissionDialog.get() != null) {
            try {
                permissionDialog.get().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 监听Activity的onPaused事件
     */
    public static void ActivityPaused(final Activity activity) {
        // Posts a task 350 ms after the requesting activity pauses. It cancels the pending
        // settings task, dismisses a shown settings dialog, and shows the tips dialog with the
        // saved title and description.
        if (mainHandler != null &&
                !TextUtils.isEmpty(currentActivityName) && currentActivityName.equals(activity.getClass().getName()) && permissionRunnable == null) {
            permissionRunnable = new Runnable() {
                @Override
                public void run() {
                    //首先关闭手动在权限设置页开启权限的Dialog
                    mainHandler.removeCallbacks(settingRunnable);
                    settingRunnable = null;
                    if (settingDialog != null) {
                        try {
                            // If the weak reference is already empty, the exception is caught, and
                            // the reference is cleared either way.
                            settingDialog.get().dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        settingDialog = null;
                    }
                    //显示权限说明提示的Dialog
                    showPermissionTips(activity, currentReqDescTitle, currentReqDesc);
                }
            };
            // The delay lets an ActivityResumed that follows quickly cancel the task before any
            // dialog appears.
            mainHandler.postDelayed(permissionRunnable, 350);
        }
    }

    /**
     * Cancels only a still-queued tips task. An already shown tips dialog is dismissed in
     * onRequestPermissionsResult.
     */
    public static void ActivityResumed(Activity activity) {
        if (!TextUtils.isEmpty(currentActivityName) &&
                currentActivityName.equals(activity.getClass().getName())) {
            clearPermissionRunnable();
        }
    }

    /**
     * Sets "_First" to "false" for the group of each non-granted permission. Permissions beyond
     * results.length are skipped. onPermissionResult reads this marker to decide never-ask
     * handling when a -2 is present.
     */
    private static void savePermissionFirstRequest(String[] perms, int[] results) {
        if (perms != null) {
            int size = perms.length;
            for (int i = 0; i < size; i++) {
                if (i < results.length) {
                    if (results[i] != PackageManager.PERMISSION_GRANTED) {
                        SpUtils.put(PermissionUtils.getPermissionGroup(perms[i]) + "_First", "false");
                    }
                }
            }
        }
    }

    /**
     * 许可请求结果回调，需要重置各种变量，关闭各种弹框，定时任务等
     */
    static void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
        // Must be forwarded from the activity's permission result. The in-flight state is reset
        // before dispatch so a new request can start. Empty results, which Android uses for an
        // interrupted request, skip dispatch and leave the listener stored. The first-request
        // markers and times are recorded either way.
        currentActivityName = "";
        currentReqDescTitle = "";
        currentReqDesc = "";
        permissionRequestState = 0;
        clearPermissionRunnable();
        if (permissionDialog != null && permissionDialog.get() != null) {
            permissionDialog.get().dismiss();
            permissionDialog = null;
        }
        IPermissionListener permissionListener = permissionCallBacks.get(requestCode);
        if (results.length > 0 && permissionListener != null) {
            permissionCallBacks.remove(requestCode);
            onPermissionResult(requestCode, perms, permissionListener, results);
        }

        savePermissionFirstRequest(perms, results);
        // Stamps each group with the current time, so a non-tap request within 48 h is throttled.
        savePermissionGroupReqTime(perms);
    }

    /**
     * 记录最后一次权限授权申请的时间(以48小时为单位)
     */
    private static void savePermissionGroupReqTime(String[] perms) {
        // Stores the time in milliseconds as text under get48Key; check48 reads it back.
        if (perms != null) {
            for (String perm : perms) {
                SpUtils.put(get48Key(PermissionUtils.getPermissionGroup(perm)), System.currentTimeMillis() + "");
            }
        }
    }

    /**
     * Check whether you have authorization
     *
     * @return request permission result
     */
    private static int[] checkPermissions(Context context, String... perms) {
        // A null perms gives an empty array; otherwise there is one checkSelfPermission code per
        // permission, in order.
        if (perms != null) {
            int[] reqResults = new int[perms.length];
            for (int i = 0; i < perms.length; i++) {
                reqResults[i] = PermissionChecker.checkSelfPermission(context, perms[i]);
            }
            return reqResults;
        } else {
            return new int[0];
        }
    }

    /**
     * @param results
     * @return if true  两天内询问过该权限组
     */
    private static boolean hasPermissionIn48(int... results) {
        // True if any code is the -2 throttle marker. Empty input gives false.
        boolean hasPerm = false;
        for (int result : results) {
            if (result == -2) {
                hasPerm = true;
                break;
            }
        }
        return hasPerm;
    }

    /**
     * 比较权限组上一次的请求时间，如果在两天内，则认为请求过权限。
     *
     * @return 各权限的检查结果，两天内询问过的为-2
     */
    private static int[] check48(Context context, String... perms) {
        // Starts from the real check codes and overwrites a permission's code with -2 when its
        // group was asked within reqInterval. A permission with no group is keyed by its own name.
        // A missing time reads as 0, so it is never throttled, and its key is removed.
        int[] reqResults = checkPermissions(context, perms);
        for (int i = 0; i < perms.length; i++) {
            String pgName = perms[i];
            if (!TextUtils.isEmpty(pgName)) {
                if (!TextUtils.isEmpty(PermissionUtils.getPermissionGroup(pgName))) {
                    pgName = PermissionUtils.getPermissionGroup(pgName);
                }
                String key = get48Key(pgName);
                long lastReqTime = SpUtils.get(key, 0L);
                long now = System.currentTimeMillis();
                // The window is reqInterval, 172800000 ms (48 h). A group last requested at T and
                // checked at T + 47 h gets -2. Checked at T + 49 h, its stored time is dropped and
                // the checkSelfPermission result stays.
                if ((now - lastReqTime) < reqInterval) {
                    reqResults[i] = -2;
                } else {
                    SpUtils.remove(context, key);
                }
            }
        }
        return reqResults;
    }

    /**
     * Builds the SpUtils key that holds a group's last request time.
     */
    static String get48Key(String pgName) {
        return pgName + "_perm_req_time";
    }

    /**
     * Check whether you have authorization
     */
    static boolean hasPermissions(Context context, String... perms) {
        // The order matters: a null context throws, null perms gives false, below M gives true, a
        // guest gives false, and then every permission must be granted. An empty array gives true.
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        if (perms == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (HeGuiService.isGuest()) {
            return false;
        }
        for (String perm : perms) {
            if (PermissionChecker.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cancels and forgets the queued tips task, if any.
     */
    private static void clearPermissionRunnable() {
        if (mainHandler != null && permissionRunnable != null) {
            mainHandler.removeCallbacks(permissionRunnable);
            permissionRunnable = null;
        }
    }

    /**
     * Clears settingRunnable first so showSettings can schedule again, and returns early if the
     * perms were granted meanwhile. Cancel reports -5; "go to settings" reports -6 and then opens
     * the app's settings page. settingDialog is set after show so the pause task can dismiss it.
     */
    private static void showAppSettingDialog(final Activity activity, final int requestCode, final String desc, final IPermissionListener permissionListener, final String[] perms) {
        settingRunnable = null;
        if (hasPermissions(activity, perms)) {
            return;
        }
        final TextView tips = new TextView(activity);
        tips.setText(desc);
        tips.setTextColor(tips.getResources().getColor(R.color.hegui_desc));
        tips.setGravity(Gravity.CENTER);
        tips.setPadding(DensityUtil.dip2px(activity, 20.0F), 0, DensityUtil.dip2px(activity, 20.0F), 0);
        PrivacyDialogBuilder builder = new PrivacyDialogBuilder()
                .title(PermissionUtils.getPermissionName(perms))
                .titleTextColor(R.color.hegui_setting_title)
                .titleTextSize(16)
                .disAgreeBtnText("取消")
                .agreeBtnText("去设置")
                .disAgreeBtnTextColor(R.color.hegui_blue)
                .agreeBtnTextColor(R.color.hegui_blue)
                .disAgreeBtnTextSize(16)
                .agreeBtnTextSize(16)
                .divider(true)
                .buttonStyle(PrivacyDialog.ButtonStyle.Horizontal)
                .buttonType(PrivacyDialog.ButtonType.NO2YES)
                .disAgreeBtnBackgroudDrawable(R.drawable.hegui_shape_privacy_dialog_btn_d_bg)
                .agreeBtnBackgroudDrawable(R.drawable.hegui_shape_privacy_dialog_btn_d_bg)
                .disAgreeBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPermissionResult(requestCode, perms, permissionListener, -5);
                        settingDialog = null;
                    }
                })
                .agreeBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPermissionResult(requestCode, perms, permissionListener, -6);
                        gotoSettings(activity);
                        settingDialog = null;
                    }
                });
        PrivacyDialog dialog = builder.build(activity, tips);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingDialog = new WeakReference<>(dialog);
    }

    /**
     * Opens the system app-details page for this package, given as a "package:" URI.
     */
    private static void gotoSettings(Activity activity) {
        activity.startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package",
                                HeGuiUtil.getPkgName(activity), null)));
    }

    /***
     * 展示权限功能描述
     */
    static void showPermissionDescDialog(Context context, String content, final String[] perms, View.OnClickListener disAgreeListener,
                                         View.OnClickListener agreeListener) {
        // Shows a description dialog whose buttons run the caller's listeners. A null context does
        // nothing. The dialog is kept in no field, so nothing here dismisses it.
        if (context == null) {
            return;
        }
        final TextView tips = new TextView(context);
        tips.setText(content);
        tips.setGravity(Gravity.CENTER);
        PrivacyDialogBuilder builder = new PrivacyDialogBuilder()
                .title(PermissionUtils.getPermissionName(perms))
                .disAgreeBtnText("取消")
                .agreeBtnText("去授权")
                .disAgreeBtnTextColor(R.color.hegui_black)
                .agreeBtnTextColor(R.color.hegui_blue)
                .disAgreeBtnTextSize(17)
                .agreeBtnTextSize(17)
                .divider(true)
                .buttonStyle(PrivacyDialog.ButtonStyle.Horizontal)
                .buttonType(PrivacyDialog.ButtonType.NO2YES)
                .disAgreeBtnBackgroudDrawable(R.drawable.hegui_shape_privacy_dialog_btn_d_bg)
                .agreeBtnBackgroudDrawable(R.drawable.hegui_shape_privacy_dialog_btn_d_bg)
                .disAgreeBtnListener(disAgreeListener)
                .agreeBtnListener(agreeListener);
        PrivacyDialog dialog = builder.build(context, tips);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
