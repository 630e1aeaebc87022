/*
 * Makes two JSON POST calls to the face service: uploadIDInfo sends ID details together with the
 * userId and traceId from HuiyanFaceDataControl, and requestFaceResult sends only an order number.
 * Both go through post(), which serialises with Gson, enqueues on OkHttp and parses the body into
 * the expected class off the main thread. post() then hands either the result or an error text to
 * deliver(), which runs the Answer on the main looper. Each public method sorts that Answer into
 * onSuccess or onFailed for its listener.
 */
package com.qualerel.huiyanface.https;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qualerel.huiyanface.HuiyanFaceManager;
import com.qualerel.huiyanface.entity.FaceRequestResult;
import com.qualerel.huiyanface.entity.FaceResponseResult;
import com.qualerel.huiyanface.entity.IDRequestEntity;
import com.qualerel.huiyanface.entity.IDResponseEntity;
import com.qualerel.huiyanface.face.HuiyanFaceDataControl;
import com.qualerel.huiyanface.face.OnIDDataListener;
import com.qualerel.huiyanface.face.OnIDResultListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 人脸服务接口：上传身份信息（faceAuth）与查询核验结果（getVerificationStatus），结果回到主线程。
 */
public class FaceHttpRequest {
    private static final String FACE_HOST = "https://face.example/huiyanface/";
    private static final String URL_FACE_AUTH = FACE_HOST + "faceAuth";
    private static final String URL_FACE_RESULT = FACE_HOST + "getVerificationStatus";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Failure code used when no parsed body exists (transport error, non-2xx status or parse
     * error), to keep it apart from service codes.
     */
    private static final String ERROR_OTHER = "-1";

    /**
     * Connect and read are each capped at 15 seconds; a stall past that ends in onFailure.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Gson mGson = new Gson();
    /**
     * Lets listeners run on the UI thread whatever OkHttp thread produced the answer.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * post() ensures error is never null when response is null, substituting "empty response" if
     * needed.
     */
    private interface Answer<T> {
        // response 为 null 时 error 为原因
        void onAnswer(T response, String error);
    }

    public void uploadIDInfo(String userName, String idNo, String userUniqueCode, String businessType,
                             final OnIDDataListener onIDDataListener) {
        // Shared state: if userId or traceId were never set, those fields stay null, and Gson by
        // default leaves null fields out of the JSON.
        HuiyanFaceDataControl dataControl = HuiyanFaceManager.getInstance().getFaceDataControl();
        IDRequestEntity entity = new IDRequestEntity();
        // Eight digits, year then month then day, each zero-padded; a fixed locale keeps the
        // digits ASCII.
        entity.actionTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        entity.product = "huiyanface";
        entity.traceid = dataControl.getTraceId();
        entity.productLabeling = dataControl.getUserId();
        entity.action = "faceAuth";
        entity.businessType = businessType;
        entity.serviceParameters = new IDRequestEntity.ServiceParameters();
        entity.serviceParameters.idNo = idNo;
        entity.serviceParameters.userName = userName;
        entity.serviceParameters.userUniqueCode = userUniqueCode;
        post(URL_FACE_AUTH, entity, IDResponseEntity.class, new Answer<IDResponseEntity>() {
            @Override
            public void onAnswer(IDResponseEntity response, String error) {
                // The data field decides success: a parsed answer without data fails with the
                // service's own code and message, whatever that code is.
                if (response == null) {
                    onIDDataListener.onFailed(ERROR_OTHER, error);
                } else if (response.data == null) {
                    onIDDataListener.onFailed(response.code, response.msg);
                } else {
                    onIDDataListener.onSuccess(response);
                }
            }
        });
    }

    public void requestFaceResult(String orderNo, final OnIDResultListener onIDResultListener) {
        FaceRequestResult request = new FaceRequestResult();
        request.orderNo = orderNo;
        post(URL_FACE_RESULT, request, FaceResponseResult.class, new Answer<FaceResponseResult>() {
            @Override
            public void onAnswer(FaceResponseResult response, String error) {
                if (response == null) {
                    onIDResultListener.onFailed(ERROR_OTHER, error);
                } else if ("0".equals(response.codeString)) {
                    onIDResultListener.onSuccess(response);
                } else {
                    onIDResultListener.onFailed(response.codeString, response.msg);
                }
            }
        });
    }

    private <T> void post(String url, Object body, final Class<T> type, final Answer<T> answer) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, mGson.toJson(body))).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No answer at all, for example a timeout or refused connection.
                deliver(answer, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                String error = null;
                try {
                    if (response.isSuccessful()) {
                        // Gson returns null for an empty body, which is handled at the deliver
                        // call below.
                        result = mGson.fromJson(response.body().string(), type);
                    } else {
                        // Example: a 500 status gives the error "HTTP 500" and no body is parsed.
                        error = "HTTP " + response.code();
                    }
                } catch (Exception e) {
                    error = e.toString();
                } finally {
                    // Closed in finally, so the connection is freed even when parsing throws.
                    response.close();
                }
                // Covers an empty body: result and error are both null, so the listener still gets
                // a reason.
                deliver(answer, result, result == null && error == null ? "empty response" : error);
            }
        });
    }

    private <T> void deliver(final Answer<T> answer, final T response, final String error) {
        // Hop to the main thread; answer runs once per request.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(response, error);
            }
        });
    }
}
