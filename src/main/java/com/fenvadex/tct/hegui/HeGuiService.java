/*
 * Static entry point for privacy-policy consent and permission requests, which must be set up by
 * init before anything that reads the stored Application. Consent is tracked by two stored
 * numbers: the newest policy version learned from the server and the version the user last agreed
 * to. The guest flag is computed from them lazily and stays false once cleared.
 * showPrivacyPolicyDialog picks one of three paths for a guest: an app-supplied outer dialog, or
 * the built-in main dialog with an optional second reminder, otherwise it reports disagreement.
 * Each path ends in listener callbacks, the stored agreement and tracking reports. Permission
 * calls are passed through to PermissionService.
 */
package com.fenvadex.tct.hegui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.fenvadex.tct.hegui.activity.PermissionManageActivity;
import com.fenvadex.tct.hegui.activity.PrivacySettingActivity;
import com.fenvadex.tct.hegui.config.HeGuiTrackConfig;
import com.fenvadex.tct.hegui.entity.HeGuiArg;
import com.fenvadex.tct.hegui.entity.PermissionBean;
import com.fenvadex.tct.hegui.entity.SettingSwitchItem;
import com.fenvadex.tct.hegui.interfaces.IAgreePrivacyPolicy;
import com.fenvadex.tct.hegui.interfaces.INetCallBack;
import com.fenvadex.tct.hegui.interfaces.IOuterPrivacyDialog;
import com.fenvadex.tct.hegui.interfaces.IPermissionListener;
import com.fenvadex.tct.hegui.interfaces.IPrivacyPolicyListener;
import com.fenvadex.tct.hegui.interfaces.ISettingItemClickListener;
import com.fenvadex.tct.hegui.listener.ActivityLifeCycleListener;
import com.fenvadex.tct.hegui.utils.HeGuiUtil;
import com.fenvadex.tct.hegui.utils.HttpUtil;
import com.fenvadex.tct.hegui.utils.SpUtils;
import com.fenvadex.tct.hegui.widget.PrivacyDialog;
import com.fenvadex.tct.hegui.widget.PrivacyDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeGuiService {
    /**
     * Null until init runs; closePrivacyPolicy, clearTSp and the report methods read it through
     * getContext.
     */
    private static Application context;
    private static String appKeyStr;
    //权限
    private static ArrayList<PermissionBean> permissions;
    //首肯隐私政策
    private static IAgreePrivacyPolicy iAgreePrivacyPolicy;

    /**
     * Starts true and is re-checked against storage only while true. Once false it stays false
     * until setIsGuest(true) or closePrivacyPolicy resets it.
     */
    private static boolean isGuest = true;
    //主隐私政策弹窗属性
    private static PrivacyDialogBuilder mainBuilder;
    //二次提醒弹窗属性
    private static PrivacyDialogBuilder secBuilder;
    //页面生命周期管理类
    private static ActivityLifeCycleListener activityLifeCycleListener = new ActivityLifeCycleListener();

    public static void init(Application context, String appKeyStr, ArrayList<PermissionBean> permissions, IAgreePrivacyPolicy iAgreePrivacyPolicy) {
        HeGuiService.context = context;
        HeGuiService.appKeyStr = appKeyStr;
        HeGuiService.permissions = permissions;
        //监听页面生命周期
        context.registerActivityLifecycleCallbacks(activityLifeCycleListener);
        HeGuiService.iAgreePrivacyPolicy = iAgreePrivacyPolicy;
        if (iAgreePrivacyPolicy != null) {
            // The app hears the current stored state at once: if both stored versions are 3,
            // isGuest() is false and onAgree(true) is sent.
            iAgreePrivacyPolicy.onAgree(!isGuest());
        }
        // Asynchronous; a newer version saved by its callback only matters to isGuest calls made
        // while the flag is still true.
        updatePrivacyPolicyVersion();
    }

    public static void setIsGuest(boolean isGuest) {
        HeGuiService.isGuest = isGuest;

    }

    public static boolean isGuest() {
        // A true flag is replaced by the storage check, which can clear it for good; a false flag
        // is returned without reading storage.
        if (isGuest) isGuest = isShowPrivacyPolicyDialog();
        return isGuest;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKeyStr;
    }

    public static PrivacyDialogBuilder getPrivacyDialogBuilder() {
        // Created on first request and kept in the same field the dialog method falls back to, so
        // calling this makes a later builder-less showPrivacyPolicyDialog use this instance.
        if (mainBuilder == null) mainBuilder = new PrivacyDialogBuilder();
        return mainBuilder;
    }



    /******隐私设置关闭开关类********/

    /**
     * 启动隐私设置页面
     *
     * @param activity
     * @param settingSwitchItems
     * @param iSettingItemClickListener
     */
    public static void gotoPrivacySetting(Activity activity, List<SettingSwitchItem> settingSwitchItems, ISettingItemClickListener iSettingItemClickListener) {
        if (activity != null) {
            // Parameters are handed over through static state before the activity starts, because
            // the Intent carries none of them.
            PrivacySettingActivity.setParams(settingSwitchItems, permissions, iSettingItemClickListener);
            activity.startActivity(new Intent(activity, PrivacySettingActivity.class));
        }
    }

    /******隐私展示类********/

    /**
     * 默认隐私弹窗展示
     *
     * @param context
     * @param builder
     * @param iPrivacyPolicyListener
     */
    public static void showPrivacyPolicyDialog(Context context, PrivacyDialogBuilder builder, IPrivacyPolicyListener iPrivacyPolicyListener) {
        showPrivacyPolicyDialog(context, builder, null, iPrivacyPolicyListener);
    }


    /**
     * 启动权限管理页面
     *
     * @param activity
     */
    public static void gotoPermissionManage(Activity activity) {
        activity.startActivity(new Intent(activity, PermissionManageActivity.class));
    }

    /**
     * 展示弹窗，
     * 第二次弹窗调用前提是，本次或之前传递过second builder
     *
     * @param context
     * @param mainBuilder 第一次弹窗
     * @param secBuilder  第二次弹窗
     * @param listener
     */
    public static void showPrivacyPolicyDialog(Context context, PrivacyDialogBuilder mainBuilder, PrivacyDialogBuilder secBuilder, IPrivacyPolicyListener listener) {
        // With a null context or a null listener nothing is shown and no callback fires.
        if (context == null) return;
        if (listener != null) {
            if (isGuest()) {
                //如果有第三方隐私回调弹窗，则由三方弹窗处理
                if (iAgreePrivacyPolicy != null && iAgreePrivacyPolicy.getOuterPrivacyDialog() != null) {
                    HeGuiArg arg = new HeGuiArg();
                    // isGuest() just above has filled HeGuiTrackConfig.type, so show type 1 means
                    // the first-launch value and 2 any other value, such as the policy-update
                    // value.
                    if ("启动授权".equals(HeGuiTrackConfig.type)) {
                        arg.setShowType(1);
                    } else {
                        arg.setShowType(2);
                    }
                    iAgreePrivacyPolicy.getOuterPrivacyDialog().showDialog(context, arg, new IOuterPrivacyDialog.IOuterPrivacyDialogCallBack() {
                        @Override
                        public void onShow() {
                            HeGuiUtil.reportPrivacyShow();
                        }
                        @Override
                        public void onAgree() {
                            // Here the listener is told before the agreement is stored; the
                            // built-in agree buttons store it first.
                            listener.agree();
                            agreePrivacyPolicy();
                            HeGuiUtil.reportPrivacyClick(context, "同意并继续");
                        }

                        @Override
                        public void onDisAgree() {
                            listener.disAgree();
                            // Disagreeing leaves the stored versions and the guest flag unchanged,
                            // so the next call shows the dialog again.
                            iAgreePrivacyPolicy.onAgree(false);
                             HeGuiUtil.reportPrivacyClick(context, "不同意");
                        }
                    });
                    return;
                }

                //如果传了主builder，那就用传得主builder，并记录下；否则尝试使用之前的主builder；如果有的话
                if (mainBuilder != null) {
                    HeGuiService.mainBuilder = mainBuilder;
                    HeGuiTrackConfig.from = "启动";
                } else {
                    mainBuilder = HeGuiService.mainBuilder;
                    HeGuiTrackConfig.from = "非启动";
                }

                //如果没有主builder，则直接按不同意处理
                if (mainBuilder == null) {
                    listener.disAgree();
                    onAgree(false);
                    return;
                }

                //同理二次提醒
                final boolean finalReTips;
                final PrivacyDialogBuilder finalSecondBuilder;
                // A second-reminder builder, once given, stays in use for every later call, so
                // finalReTips is true whenever any has been seen.
                if (secBuilder != null) {
                    HeGuiService.secBuilder = secBuilder;
                    finalReTips = true;
                    finalSecondBuilder = secBuilder;
                } else {
                    finalReTips = HeGuiService.secBuilder != null;
                    finalSecondBuilder = HeGuiService.secBuilder;
                }

                //开始弹出主弹窗
                mainBuilder
                        .buttonType(PrivacyDialog.ButtonType.NO2YES)
                        .buttonStyle(PrivacyDialog.ButtonStyle.Horizontal)
                        .disAgreeBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With a reminder, the first refusal only opens the second dialog
                                // and the listener hears nothing until that dialog is answered.
                                if (finalReTips) {
                                    showSecondPrivacyDialog(context, finalSecondBuilder, listener);
                                } else {
                                    listener.disAgree();
                                    onAgree(false);

                                    HeGuiUtil.reportPrivacyClick(context, "不同意");
                                }
                            }
                        }).agreeBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreePrivacyPolicy();
                        listener.agree();
                        HeGuiUtil.reportPrivacyClick(context, "同意并继续");
                    }
                }).build(context).show();
                // Reported after show() returns, once for each display of the main dialog.
                HeGuiUtil.reportPrivacyShow();

                //如果不是第一次，
            } else {
                // A user who has already agreed to the current version skips all dialogs and goes
                // straight on.
                listener.next();
            }
        }
    }

    /**
     * Forwards the result to the app's consent callback, if one was given to init.
     */
    private static void onAgree(boolean agree) {
        //如果在APP中传入了隐私同意回调接口，则通知同意结果
        if (iAgreePrivacyPolicy != null) {
            iAgreePrivacyPolicy.onAgree(agree);
        }
    }

    /**
     * 展示二次提醒
     *
     * @param context
     * @param builder 二次提醒的弹窗属性
     */

    private static void showSecondPrivacyDialog(final Context context, PrivacyDialogBuilder builder, final IPrivacyPolicyListener listener) {
        // The reminder has three exits: disagree, agree, or close. Only close skips the listener
        // and consent callbacks.
        builder.disAgreeBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.disAgree();
                onAgree(false);
                HeGuiUtil.reportSecPrivacyClick(context, "不同意进入浏览模式");
            }
        }).agreeBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreePrivacyPolicy();
                listener.agree();
                HeGuiUtil.reportSecPrivacyClick(context, "同意并继续");
            }
        }).closeBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeGuiUtil.reportSecPrivacyClick(context, "不同意退出APP");
                // Finishes every activity held by the lifecycle listener registered in init.
                closeAllActivity();
            }
        }).build(context).show();
        HeGuiUtil.reportSecPrivacyShow();
    }

    /**
     * 展示隐私弹窗
     *
     * @param context
     * @param iPrivacyPolicyListener
     */
    public static void showPrivacyPolicyDialog(Context context, final IPrivacyPolicyListener iPrivacyPolicyListener) {
        showPrivacyPolicyDialog(context, null, null, iPrivacyPolicyListener);
    }

    /*****权限显示封装********/
    /**
     * 点击触发方式，权限申请弹窗
     *
     * @param context
     * @param requestCode
     * @param permission
     * @param permissionListener
     * @param permissions
     */
    public static void requestPermissionByClick(Activity context, int requestCode, String permission, IPermissionListener permissionListener, String... permissions) {
        // The click variants pass true as the sixth argument and the third-party variants pass
        // false; variants without needdialog pass true for it.
        PermissionService.requestPermission(context, requestCode, permission, true, permissionListener, true, permissions);
    }

    public static void requestPermissionByClick(Activity context, int requestCode, String permission, boolean needdialog, IPermissionListener permissionListener, String... permissions) {
        PermissionService.requestPermission(context, requestCode, permission, needdialog, permissionListener, true, permissions);
    }

    /**
     * 第三方触发方式，权限申请弹窗
     *
     * @param context
     * @param requestCode
     * @param permission
     * @param permissionListener
     * @param permissions
     */
    public static void requestPermission(Activity context, int requestCode, String permission, IPermissionListener permissionListener, String... permissions) {
        PermissionService.requestPermission(context, requestCode, permission, true, permissionListener, false, permissions);
    }

    /**
     * 第三方触发方式，权限申请弹窗
     *
     * @param context
     * @param requestCode
     * @param permission
     * @param needdialog
     * @param permissionListener
     * @param permissions
     */
    public static void requestPermission(Activity context, int requestCode, String permission, boolean needdialog, IPermissionListener permissionListener, String... permissions) {
        PermissionService.requestPermission(context, requestCode, permission, needdialog, permissionListener, false, permissions);
    }

    public static boolean hasPermissions(Context context, String... permission) {
        return PermissionService.hasPermissions(context, permission);
    }

    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionService.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /*******隐私协议**********/
    public static void closePrivacyPolicy() {
        // Clearing both versions returns storage to its defaults, so the next isGuest() check
        // reports a guest and the dialog shows again.
        SpUtils.remove(context, "PRE_USER_PRIVACY_POLICY_VERSION");
        SpUtils.remove(context, "NEW_USER_PRIVACY_POLICY_VERSION");
        isGuest = true;
        onAgree(false);
        clearTSp();
    }

    private static void clearTSp() {
        // Uses the Application from init; calling this first would fail on the null context.
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("lauch_privacy_dialog_show_20190801");
        editor.commit();
    }

    private static void saveNewPrivacyPolicy(long newVersion) {
        // Keeps only the largest version seen: stored 100 with 150 arriving stores 150, while 90
        // leaves 100.
        long new_version = SpUtils.get("NEW_USER_PRIVACY_POLICY_VERSION", (long) 0);
        if (newVersion > new_version) {
            SpUtils.put("NEW_USER_PRIVACY_POLICY_VERSION", newVersion + "");
        }
    }

    public static void agreePrivacyPolicy() {
        isGuest = false;
        // Copies the newest known version into the agreed version, which makes the storage check
        // return false until a larger version arrives.
        long new_version = SpUtils.get("NEW_USER_PRIVACY_POLICY_VERSION", (long) 0);
        //如果是0则需要初始化
        if (new_version == 0) {
            SpUtils.put("NEW_USER_PRIVACY_POLICY_VERSION", "1");
            SpUtils.put("PRE_USER_PRIVACY_POLICY_VERSION", "1");
        } else {
            SpUtils.put("PRE_USER_PRIVACY_POLICY_VERSION", new_version + "");
        }

        onAgree(true);
    }

    //判断是否需要弹出隐私政策弹窗
    private static boolean isShowPrivacyPolicyDialog() {
        // The defaults differ (0 and -1), so with nothing stored the both-positive test fails and
        // the dialog is needed.
        long new_privacy_policy_version = SpUtils.get("NEW_USER_PRIVACY_POLICY_VERSION", (long) 0);
        long pre_privacy_policy_version = SpUtils.get("PRE_USER_PRIVACY_POLICY_VERSION", (long) -1);
        // Suppressed only when both are positive and the newest is not above the agreed one: 5 and
        // 5 gives false, while 6 after 5 marks a policy update and gives true.
        if (pre_privacy_policy_version > 0 && new_privacy_policy_version > 0) {
            if (new_privacy_policy_version > pre_privacy_policy_version) {
                HeGuiTrackConfig.type = "隐私政策更新";
            } else {
                return false;
            }
        }
        // An already set type is kept, so the update value stays in place for later first-launch
        // checks in the same process.
        if (TextUtils.isEmpty(HeGuiTrackConfig.type))
            HeGuiTrackConfig.type = "启动授权";
        return true;
    }

    /**
     * 全局获取获取权限集合
     *
     * @return
     */
    public static ArrayList<PermissionBean> getPermissions() {
        return permissions;
    }


    /**
     * 更新隐私政策的版本号
     */
    private static void updatePrivacyPolicyVersion() {
        // The key is appended to the query unencoded; a failed request is ignored and the stored
        // version stays as it was.
        HttpUtil.requestGet("privacyApp/api/latest/version" + "?appkey=" + appKeyStr, new INetCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a response code of 200 with a positive effectiveTime updates storage,
                    // and effectiveTime itself serves as the version number.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        long effectiveTime = dataObject.getLong("effectiveTime");
                        if (effectiveTime > 0) HeGuiService.saveNewPrivacyPolicy(effectiveTime);
                    }
                } catch (Exception e) {
                    // Malformed JSON or missing fields are logged and dropped, leaving storage
                    // untouched.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errResult) {

            }
        });
    }

    public static void closeAllActivity() {
        activityLifeCycleListener.closeAllActivity();
    }

    public static Activity getTopActivity() {
        // Answers from the lifecycle listener, so it only knows activities created after init
        // registered it.
        return activityLifeCycleListener.getTopActivity();
    }

    /**
     * 获取隐私政策的覆盖链接
     * @return
     */
    public static String getPrivacyUrl() {
        return HeGuiUtil.getPrivacyUrl("0"); //“0”代表隐私政策
    }

    /**
     * 点击了服务协议
     */
    public static void reportServiceProtocolClick(){
        // Uses the Application from init as the reporting context, so it needs init to have run.
        HeGuiUtil.reportPrivacyClick(getContext(), "服务协议");
    }

    /**
     * 点击了隐私政策
     */
    public static void reportPrivacyPolicyClick(){
        HeGuiUtil.reportPrivacyClick(getContext(), "隐私政策");
    }

}
