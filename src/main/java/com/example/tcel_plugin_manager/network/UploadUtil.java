/*
 * Singleton that POSTs a byte payload with HttpURLConnection on a three-thread pool and hands the
 * outcome back on the main thread. upload checks its input, then a pool task turns data into bytes
 * and sends them as the request body. On HTTP 200 the task reads the reply, blanks its control
 * characters and wraps it as {"success":{"body":...}}, while the failure paths produce
 * {"failure":{"IsError":"true"}}. Outcomes travel as Handler messages whose obj is the caller's
 * callback and whose Bundle holds the JSON as a string. handleMessage parses that string back and
 * calls onSuccess or onFailure.
 */
package com.example.tcel_plugin_manager.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadUtil implements Handler.Callback {

    private static final String TAG = "UploadUtil";

    /**
     * Marked volatile so the double-checked lock in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile UploadUtil mUploadUtil;

    /**
     * Message what codes; the callback rides in obj, which lets removeMessages target one upload's
     * messages.
     */
    private static final int MSG_UPLOAD_SUCCESS = 0;

    private static final int MSG_UPLOAD_FAILURE = 1;

    private static final String MSG_UPLOAD_SUCCESS_KEY = "success";

    private static final String MSG_UPLOAD_FAILURE_KEY = "failure";

    /**
     * At most three uploads run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Bound to the main looper with this as callback, so handleMessage runs on the main thread
     * whichever thread sends.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    public interface UploadResponseCallBack {

        void onSuccess(JSONObject jsonObject);

        void onFailure(JSONObject jsonObject);
    }

    public static UploadUtil getInstance() {
        if (mUploadUtil == null) {
            synchronized (UploadUtil.class){
                if (mUploadUtil == null) {
                    mUploadUtil = new UploadUtil();
                }
            }
        }
        return mUploadUtil;
    }

    private UploadUtil() {
    }

    /**
     * 数据上传，使用原生HttpUrlConnection
     *
     * @param path
     * @param data
     * @param callBack
     */
    public void upload(String path, Object data, UploadResponseCallBack callBack) {
        // Empty path or null data is answered as a failure. Each upload's outcome goes to its own
        // callback, which travels with its message.
        if (TextUtils.isEmpty(path)) {
            //文件路径为空
            sendUploadFailureMsg(callBack);
            return;
        }
        if (data == null) {
            //字节流数据为空
            sendUploadFailureMsg(callBack);
            return;
        }
        // A shut-down pool ends the call with no callback at all.
        if (THREAD_POOL_EXECUTOR.isShutdown()) {
            //线程池被关闭了
            return;
        }

        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                try {
                    // Converts data to byte[] by a fastjson serialize-then-parse round trip; an
                    // exception is swallowed and leaves bytes null.
                    bytes = JSONObject.parseObject(JSON.toJSONString(data), byte[].class);
                } catch (Exception e) {
                }

                // Null or empty bytes end the task with a failure.
                if (bytes == null || bytes.length <= 0) {
                    //字节流数据为空
                    sendUploadFailureMsg(callBack);
                    return;
                }

                long begin = System.currentTimeMillis();
                try {
                    URL url = new URL(getServerUrl(path));
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Charset", "utf-8");  //设置编码
                    httpURLConnection.setRequestProperty("connection", "keep-alive");
                    httpURLConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

                    // No boundary lines are added here: the bytes are written as given, so any
                    // multipart framing must come with them.
                    httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=---------------------------7db1c523809b2");

                    DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                    BufferedOutputStream bos = new BufferedOutputStream(dataOutputStream);
                    bos.write(bytes);
                    bos.flush();
                    bos.close();

                    int responseCode = httpURLConnection.getResponseCode();
                    long end = System.currentTimeMillis();
                    // Integer division before the cast truncates: 1999 ms gives 1.0.
                    float second = (float) ((end - begin) / 1000);
                    // Only 200 counts as success; a 201 or 204 goes to failure.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        //上传成功
                        InputStream inputStream = httpURLConnection.getInputStream();

                        ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            responseBytes.write(buffer, 0, len);
                        }
                        String meta = new String(responseBytes.toByteArray(),"utf-8");
                        meta = validateJsonString(meta); //兼容json数据,处理json中的特殊字符

                        // A reply that fails to parse as a JSON object makes sendUploadSuccessMsg
                        // throw; being inside this try, it becomes a failure message.
                        sendUploadSuccessMsg(meta, callBack);

                    } else {
                        //上传失败
                        sendUploadFailureMsg(callBack);

                    }

                } catch (Exception e) {
                    //文件上传异常
                    sendUploadFailureMsg(callBack);
                }
            }
        });

    }

    /**
     * Builds {"success":{"body":<parsed reply>}} and posts it with the callback as obj.
     */
    private void sendUploadSuccessMsg(String msg, UploadResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("body", JSONObject.parseObject(msg));
        object.put("success", body);
        Message message = mHandler.obtainMessage(MSG_UPLOAD_SUCCESS, callBack);
        Bundle data = new Bundle();
        // The Bundle carries the JSON as a string, which handleMessage parses again.
        data.putString(MSG_UPLOAD_SUCCESS_KEY, JSONObject.toJSONString(object));
        message.setData(data);
        // Drops a queued failure message of this same upload so only this outcome is delivered;
        // the failure path does the reverse. Other uploads' messages are left alone.
        mHandler.removeMessages(MSG_UPLOAD_FAILURE, callBack);
        mHandler.sendMessage(message);
    }

    private void sendUploadFailureMsg(UploadResponseCallBack callBack) {
        Message message = mHandler.obtainMessage(MSG_UPLOAD_FAILURE, callBack);
        Bundle data = new Bundle();
        data.putString(MSG_UPLOAD_FAILURE_KEY, JSONObject.toJSONString(buildErrorObj()));
        message.setData(data);
        mHandler.removeMessages(MSG_UPLOAD_SUCCESS, callBack);
        mHandler.sendMessage(message);
    }

    /**
     * IsError holds the string "true", not a boolean.
     */
    private JSONObject buildErrorObj() {
        JSONObject object = new JSONObject();
        JSONObject isError = new JSONObject();
        isError.put("IsError", "true");
        object.put("failure", isError);
        return object;
    }

    /**
     * 将json字符串中的控制字符替换为空格
     * @param str
     * @return
     */
    private String validateJsonString(String str) {

        // Null or empty input yields "".
        if(TextUtils.isEmpty(str)){
            return "";
        }
        //检测非法字符
        StringBuffer stringBuffer = new StringBuffer(str);
        int n = str.length();
        for (int i = 0; i < n; i++){
            // Any char below 32, tab and newline included, becomes a space, so the length is kept
            // and indices match: "a\nb" becomes "a b".
            if (str.charAt(i) < 32) {
                stringBuffer.setCharAt(i,' ');
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // When the pool is shut down but tasks are still running, the next message calls
        // shutdownNow, interrupting them.
        if (THREAD_POOL_EXECUTOR.isShutdown() && !THREAD_POOL_EXECUTOR.isTerminated()) {
            THREAD_POOL_EXECUTOR.shutdown();
            THREAD_POOL_EXECUTOR.shutdownNow();
        }
        JSONObject data;
        // A null callback drops the message without any reply.
        UploadResponseCallBack callBack = (UploadResponseCallBack) msg.obj;
        switch (msg.what) {
            case MSG_UPLOAD_SUCCESS:
                //上传成功
                if (callBack != null) {
                    // getData is set on every message sent here, so the stored JSON string is
                    // parsed back to an object.
                    data = msg.getData() != null ? JSONObject.parseObject(msg.getData().getString(MSG_UPLOAD_SUCCESS_KEY)) : null;
                    callBack.onSuccess(data);
                }
                break;
            case MSG_UPLOAD_FAILURE:
                //上传失败
                if (callBack != null) {
                    data = msg.getData() != null ? JSONObject.parseObject(msg.getData().getString(MSG_UPLOAD_FAILURE_KEY)) : null;
                    callBack.onFailure(data);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which the base Handler
        // leaves empty.
        return false;
    }

    /**
     * 获取服务器地址
     * @param path
     * @return
     */
    private String getServerUrl(String path) {
        boolean ifContain = path.contains("http://") || path.contains("https://");
        if (ifContain) {
            return path;
        }
        return AppConstants.SERVER_URL + path;
    }
}
