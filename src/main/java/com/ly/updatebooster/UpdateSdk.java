/*
 * Checks a server for a newer app build, downloads it and offers to install it, reporting each
 * outcome to an optional OnUpdateCallBackListener. getLatestVersionApp posts the app id and device
 * id, then parses the reply into UpgradeRsp and compares version codes. If an apk named after the
 * new version name already exists in the external download folder, the install dialog is shown at
 * once; otherwise the update dialog appears, and confirming it calls downLoadAPK. downLoadAPK
 * shows a progress dialog and opens the install dialog when the download completes. The activity
 * is held weakly, and both dialog methods need it alive and isAutoUpdate true. When forceUpdate is
 * 1, dialogs cannot be cancelled and declining exits the process.
 */
package com.ly.updatebooster;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.ly.updatebooster.bean.UpgradeRsp;
import com.ly.updatebooster.dialog.InstallDialog;
import com.ly.updatebooster.dialog.ProgressDialog;
import com.ly.updatebooster.dialog.UpdateDialog;
import com.ly.updatebooster.http.HttpUtils;
import com.ly.updatebooster.http.OkDownLoad;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UpdateSdk {

    /**
     * These codes are the updateCase values passed to the listener; 99 and 100 carry an apk path.
     */
    public final static int NO_UPDATE = -1;
    public final static int CANCEL_UPDATE = 0;
    public final static int HAS_UPDATE = 1;
    public final static int DOWN_COMPLETED = 99;//下载完成
    public final static int APK_EXISTS = 100;//安装包已经存在

    /**
     * Holding the activity weakly lets it be garbage-collected while a request or download is
     * running, so every use re-checks get() for null.
     */
    private final WeakReference<Activity> activity;
    private OnUpdateCallBackListener onUpdateCallBackListener;

    /**
     * Gates only the two dialog methods: the server check and listener reports still happen when
     * this is false, and a direct downLoadAPK call ignores it.
     */
    private Boolean isAutoUpdate = true;//默认自动更新

    private InstallDialog installDialog;
    /**
     * Created by showProgress and read by the download callbacks to update and dismiss it.
     */
    private ProgressDialog progressDialog;

    public UpdateSdk(Activity activity) {
        this.activity = new WeakReference<>(activity);
        HttpUtils.init(10000L);
    }

    public void setAutoUpdate(Boolean autoUpdate) {
        isAutoUpdate = autoUpdate;
    }

    public void setDeBug(boolean isDeBug) {
        // The flag is static, so it switches the endpoint for every UpdateSdk instance, not just
        // this one.
        UrlConfig.isDebug = isDeBug;
    }

    /**
     * The listener and isAutoUpdate are read when the reply arrives, so set them before the
     * response comes back.
     */
    public void getLatestVersionApp(String appId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("deviceCode", DeviceUtils.getUniqueDeviceId());
        HttpUtils.post(UrlConfig.getUrl(), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only reaches updateFail; no dialog is shown.
                setFailException(e);
                LogUtils.i("onFailure e " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body or malformed JSON throws here and is reported through the
                    // catch as updateFail.
                    UpgradeRsp upgradeRsp = GsonUtils.fromJson(response.body().string(), UpgradeRsp.class);
                    LogUtils.i("onResponse upgradeRsp " + upgradeRsp);
                    // A null parse result ends the check silently, and the listener hears nothing.
                    if (upgradeRsp != null) {
                        UpgradeRsp.Content content = upgradeRsp.getContent();
                        int currentVersionCode = AppUtils.getAppVersionCode();//获取当前App的版本号
                        LogUtils.i("showUpdateDialog currentVersionCode " + currentVersionCode + ",isAutoUpdate " + String.valueOf(isAutoUpdate));
                        // For example, installed code 10 against server code 12 offers the update,
                        // while 12 against 12 reports NO_UPDATE. A null content also reports
                        // NO_UPDATE, with null content.
                        if (content != null && currentVersionCode < content.getAppVersionCode()) {
                            // The name is the version name plus ".apk", the same file name
                            // downLoadAPK receives. With version name 2.1.0, for example, this
                            // looks for "2.1.0.apk" in the download folder.
                            String exFile = PathUtils.getExternalAppDownloadPath() + "/" + content.getAppVersionName() + ".apk";
                            boolean isExists = FileUtils.isFileExists(exFile);
                            LogUtils.i("isFileExists " + isExists + ",exFile " + exFile);
                            if (isExists) {
                                // The listener is told before the dialog appears, even when
                                // isAutoUpdate later suppresses the dialog.
                                setUpdateCase(APK_EXISTS, exFile, content);
                                showInstallDialog(exFile, content.getForceUpdate());
                            } else {
                                setUpdateCase(HAS_UPDATE, null, content);
                                showUpdateDialog(content);
                            }
                        } else {
                            setUpdateCase(NO_UPDATE, "", content);
                        }
                    }
                } catch (Exception e) {
                    setFailException(e);
                    LogUtils.i("onResponse e " + e);
                }
            }
        });
    }


    /**
     * "网络可用 没有安装包"的状态下才会去提示升级最新版本
     *
     * @param content
     */
    private void showUpdateDialog(UpgradeRsp.Content content) {
        // When auto-update is off, HAS_UPDATE has already been reported, so the host app can show
        // its own prompt.
        if (activity == null || activity.get() == null || !isAutoUpdate) {
            LogUtils.i("showUpdateDialog activity==null||activity.isFinishing()");
            return;
        }
        activity.get().runOnUiThread(() -> {
            final int forceUpdate = content.getForceUpdate();
            UpdateDialog updateDialog = new UpdateDialog(activity.get());
            final String description = content.getReleaseRemark();
            updateDialog.setTextContent(activity.get().getString(R.string.update_tips) + content.getAppVersionName(), description);
            // For a forced update, back and outside taps no longer close the dialog, and the
            // buttons are relabelled with the exit string.
            if (forceUpdate == 1) {
                updateDialog.setCancelable(false);
                updateDialog.setButText("", activity.get().getString(R.string.exit));
            }
            updateDialog.show();
            updateDialog.setOnItemClick(position -> {
                // Position 1 starts the download; any other position counts as a cancel.
                if (position == 1) {
                    downLoadAPK(content.getUploadFileUrl(), null, content.getAppVersionName() + ".apk", forceUpdate);
                } else {
                    setUpdateCase(CANCEL_UPDATE, "", content);
                    if (forceUpdate == 1) {
                        // Declining a forced update ends the whole process.
                        System.exit(0);
                    }
                }
            });
        });
    }

    /**
     * Public, so a host can start a download directly. It checks only that the activity is alive
     * and does not check isAutoUpdate.
     */
    public void downLoadAPK(String apkUrl, String path, String fileName, int forceUpdate) {
        if (activity == null || activity.get() == null) {
            return;
        }
        showProgress(forceUpdate);
        OkDownLoad.doLoadEnqueue(apkUrl, path, fileName, new DownloadListener1() {

            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                LogUtils.i("taskStart");
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
                LogUtils.i("retry");
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                LogUtils.i("connected");
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                // Example: 5,000,000 of 20,000,000 bytes gives 25.0, which becomes progress 25.
                float percent = ((float) currentOffset / totalLength) * 100f;
                try {
                    if (progressDialog != null) {
                        progressDialog.setProgress(((int) percent));
                    }
                    LogUtils.d("progress currentOffset " + currentOffset + ",totalLength " + totalLength + ",percent " + percent);
                } catch (Exception e) {
                    LogUtils.i("progress e " + e);
                }
            }

            @Override
            public void taskEnd(DownloadTask task,
                                EndCause cause,
                                Exception realCause,
                                Listener1Assist.Listener1Model model) {
                try {
                    if (progressDialog != null) {
                        // The dialog is dismissed before the outcome is checked, so it closes on
                        // success and failure alike.
                        progressDialog.dismiss();
                    }
                    LogUtils.i("taskEnd EndCause " + cause + ",task.getFile " + task.getFile() + ",realCause " + realCause);
                    if (cause == EndCause.COMPLETED) {
                        // Content is null here because the download listener has no UpgradeRsp in
                        // scope.
                        setUpdateCase(DOWN_COMPLETED, task.getFile().toString(), null);
                        showInstallDialog(task.getFile().toString(), forceUpdate);
                    } else {
                        setFailException(realCause);
                        // Any end other than COMPLETED, such as an error or a cancel, deletes the
                        // file, so a partial download is not kept.
                        boolean isDelete = FileUtils.delete(task.getFile());
                        LogUtils.i("taskEnd else isDelete " + isDelete);
                    }
                } catch (Exception e) {
                    setFailException(e);
                    LogUtils.i("taskEnd e " + e);
                }
            }
        });
    }

    /**
     * 显示 下载进度
     *
     * @param forceUpdate
     */
    private void showProgress(int forceUpdate) {
        // Each call builds a new dialog and replaces the field, which the download callbacks then
        // use.
        progressDialog = new ProgressDialog(activity.get());
        if (forceUpdate == 1) {
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * 显示安装包
     *
     * @param installPath
     * @param forceUpdate
     */
    private void showInstallDialog(String installPath, int forceUpdate) {
        LogUtils.i("showInstallDialog forceUpdate " + forceUpdate + ",isAutoUpdate " + isAutoUpdate + ",installPath " + installPath);
        if (activity == null || activity.get() == null) {
            return;
        }
        if (!isAutoUpdate) {
            return;
        }
        activity.get().runOnUiThread(() -> {
            installDialog = new InstallDialog(activity.get());
            if (forceUpdate == 1) {
                installDialog.setCancelable(false);
                installDialog.setButText("", activity.get().getString(R.string.exit));
            }
            installDialog.show();
            installDialog.setOnItemClick(position -> {
                if (position == 1) {
                    AppUtils.installApp(installPath);
                } else {
                    // A cancel at this stage is reported with null content.
                    setUpdateCase(CANCEL_UPDATE, "", null);
                    if (forceUpdate == 1) {
                        System.exit(0);
                    }
                }
            });
        });
    }

    /**
     * With no listener set, failures are dropped. Calls arrive on whichever thread raised them:
     * the HTTP callback, the download callbacks or a dialog click.
     */
    private void setFailException(Exception e) {
        if (onUpdateCallBackListener != null) {
            onUpdateCallBackListener.updateFail(e);
        }
    }

    /**
     * Like setFailException, this does nothing when no listener is registered.
     */
    private void setUpdateCase(int update, String installPath, UpgradeRsp.Content content) {
        if (onUpdateCallBackListener != null) {
            onUpdateCallBackListener.updateCase(update, installPath, content);
        }
    }

    public void setOnUpdateCallBackListener(OnUpdateCallBackListener onUpdateCallBackListener) {
        this.onUpdateCallBackListener = onUpdateCallBackListener;
    }

    /**
     * Receives every outcome: NO_UPDATE, HAS_UPDATE, APK_EXISTS, DOWN_COMPLETED or CANCEL_UPDATE
     * through updateCase, and exceptions through updateFail.
     */
    public interface OnUpdateCallBackListener {
        /***
         * 升级返回的情况
         * 例如：判断用户选择了"取消"：NO_UPDATE or CANCEL_UPDATE
         * 只需再根据{@link AppUtils#isAppInstalled(String)}或者{@link FileUtils#isFileExists(String)}判读app是否安装或者下载
         */
        void updateCase(final int updateCase,
                        String installPath,
                        UpgradeRsp.Content content);

        /**
         * 升级错误返回
         */
        void updateFail(Exception e);
    }

}
