/*
 * Network-level OkHttp interceptor that logs each call's method, URL, elapsed time, request body
 * and response body. It returns the response unchanged, and a failure while building the log never
 * affects the call.
 */
package com.ly.updatebooster.http;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The start time is taken before proceed, so the logged time covers the network round trip
        // and the reading of the whole response body.
        long start = System.currentTimeMillis();
        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            String requestBody = requestBody(request);
            String responseBody = responseBody(response);
            long requestTime = System.currentTimeMillis() - start;
            LogUtils.i("NetworkInterceptor requestTime：" + requestTime
                    + " method：" + request.method() + " url：" + request.url()
                    + " \nrequestBody：" + requestBody + "\nresponseBody：" + responseBody);
        } catch (Exception e) {
            LogUtils.i("intercept e " + e);
        }
        return response;
    }

    /**
     * source.request(Long.MAX_VALUE) loads the entire body into the source's buffer without
     * consuming it, and clones are read, so the caller can still read the full body. A network
     * interceptor sees the bytes as sent, which is why gzip must be decompressed here. A missing
     * content type or body throws, and the exception text is logged in place of the body.
     */
    private String responseBody(Response response) {
        String str = "";
        try {
            Headers headers = response.headers();
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();


            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                GzipSource gzippedResponseBody = null;
                try {
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }
            Charset charset = body.contentType().charset(Charset.forName("utf-8"));
            str = buffer.clone().readString(charset);
        } catch (Exception e) {
            str = e.toString();
        }
        return str;
    }

    /**
     * Only the first line of the body is returned, or null if the body is empty. A bodiless
     * request throws, and the exception text is returned instead.
     */
    private String requestBody(Request request) {
        String str = "";
        try {
            Buffer buffer = new Buffer();
            request.newBuilder().build().body().writeTo(buffer);
            str = buffer.readUtf8Line();
        } catch (Exception e) {
            str = e.toString();
        }
        return str;
    }

}
