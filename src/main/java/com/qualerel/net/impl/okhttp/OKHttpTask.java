/*
 * Adapts a RealRequest to a synchronous OkHttp call on the caller's thread. It copies status,
 * headers and the full body text back into a RealResponse. A request with a body is sent as POST,
 * otherwise as GET, the OkHttp default. Bad URLs and IO errors become HttpException -1, and
 * non-2xx answers become their status. The Builder sets DNS, hostname checking and TLS on one
 * client per task.
 */
package com.qualerel.net.impl.okhttp;

import com.qualerel.net.DnsController;
import com.qualerel.net.HttpTask;
import com.qualerel.net.RealHeaders;
import com.qualerel.net.RealRequest;
import com.qualerel.net.RealRequestBody;
import com.qualerel.net.RealResponse;
import com.qualerel.net.RealResponseBody;
import com.qualerel.net.exception.HttpException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs a {@link RealRequest} on OkHttp. An answer that is not 2xx throws its status code; no
 * answer at all throws -1.
 */
public class OKHttpTask implements HttpTask {
    private final OkHttpClient mClient;

    private OKHttpTask(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public RealResponse executed(RealRequest request) throws HttpException {
        Request.Builder builder = new Request.Builder();
        try {
            // OkHttp rejects a malformed or non-http(s) URL with IllegalArgumentException; it is
            // rethrown as -1 so callers see one exception type.
            builder.url(request.url());
        } catch (IllegalArgumentException e) {
            throw new HttpException(-1, "Bad url: " + request.url());
        }
        for (String name : request.headers().names()) {
            // header() replaces rather than appends, so each name is sent once with its single
            // RealHeaders value.
            builder.header(name, request.headers().get(name));
        }
        RealRequestBody body = request.body();
        if (body != null) {
            // string() is built once and kept, so the sent text matches any signature made from it
            // earlier.
            builder.post(RequestBody.create(MediaType.parse(body.contentType()), body.string()));
        }
        // try-with-resources closes the response even when a non-2xx status throws.
        try (Response response = mClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                // Example: a 404 "Not Found" answer throws code 404 with message "404 Not Found".
                throw new HttpException(response.code(), response.code() + " " + response.message());
            }
            RealHeaders headers = new RealHeaders();
            for (String name : response.headers().names()) {
                // For a repeated header, response.header returns the last value, so only that one
                // is kept.
                headers.addHeader(name, response.header(name));
            }
            return new RealResponse(response.code(), headers, new RealResponseBody(response.body().string()));
        } catch (IOException e) {
            // Also covers failures while reading the body, which happen inside this try.
            throw new HttpException(-1, e.toString());
        }
    }

    public static class Builder {
        private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();

        /**
         * Null keeps the system's lookup.
         */
        public Builder dns(final DnsController controller) {
            // Skips a null controller, which leaves OkHttp's system lookup in place.
            if (controller != null) {
                mBuilder.dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        return controller.lookup(hostname);
                    }
                });
            }
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            mBuilder.hostnameVerifier(verifier);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            mBuilder.sslSocketFactory(factory, trustManager);
            return this;
        }

        public OKHttpTask build() {
            // The client is built here, so builder changes made after build() do not affect this
            // task.
            return new OKHttpTask(mBuilder.build());
        }
    }
}
