/*
 * Starts an asynchronous file download with OkDownload, filling in a default folder and an APK
 * file name when the caller gives none.
 */
package com.ly.updatebooster.http;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;

public class OkDownLoad {


    /**
     * Without a folder, the app's external download path is used. Without a name, the file becomes
     * "upgrade_" plus the current millisecond time plus ".apk", so repeated calls write separate
     * files. One connection is used, and progress callbacks arrive at most once every 3000 ms.
     * enqueue returns at once and reports to the listener.
     */
    public static void doLoadEnqueue(String url,String parentFile,String fileName,DownloadListener listener){
        if(parentFile==null||parentFile.isEmpty()){
            parentFile= PathUtils.getExternalAppDownloadPath();
        }

        if(fileName==null||fileName.isEmpty()){
            fileName="upgrade_"+System.currentTimeMillis()+".apk";
        }
        LogUtils.i("doLoadEnqueue parentFile "+parentFile+",filename "+fileName);

        DownloadTask task = new DownloadTask
                .Builder(url, parentFile, fileName)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(3000)
                .build();

        task.enqueue(listener);

    }


}
