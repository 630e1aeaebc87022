/*
 * Static JSON POST helper built on one shared OkHttpClient. init creates the client with the same
 * timeout for each phase, no cookies and the logging NetworkInterceptor. post serializes an object
 * with Gson, sends it asynchronously and hands the result to the caller's Callback. The media type
 * is shared state that affects every post made after it is changed.
 */
package com.ly.updatebooster.http;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {
    private static OkHttpClient okHttpClient;
    private static String jsonMediaType = "application/json; charset=utf-8";

    /**
     * Must run before post, otherwise okHttpClient is null. A null timeoutMillis throws when
     * unboxed. callTimeout bounds the whole call, not just each phase.
     */
    public static void init(Long timeoutMillis) {
        okHttpClient = new OkHttpClient.Builder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .cookieJar(CookieJar.NO_COOKIES)
                .addNetworkInterceptor(new NetworkInterceptor())
                .build();
    }

    /**
     * The value is used by all later post calls. OkHttp 3's MediaType.parse returns null for a
     * malformed string, and the body is then sent without a Content-Type.
     */
    public static void setCustomMediaType(String json) {
        jsonMediaType = json;
    }


    /**
     * Errors raised while the request is built, such as a malformed URL or a client that was never
     * initialized, are only logged, and the callback is never called. Network results reach the
     * callback on an OkHttp background thread. FORCE_NETWORK skips any cache.
     */
    public static void post(String url, Object obj, Callback callback) {
        try {
            String json = GsonUtils.toJson(obj);
            RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json);
            Request request = new Request.Builder().url(url).post(requestBody).cacheControl(CacheControl.FORCE_NETWORK).tag("HTTP_TAG").build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
        } catch (Exception e) {
            LogUtils.i("post e " + e);
            e.printStackTrace();
        }

    }


}
