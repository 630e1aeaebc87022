/*
 * Tracks one request from preparation to outcome in a string-keyed property map. The constructor
 * seeds each standard key with a default, prepare() records body build time and request size, and
 * setFinished, setError or setCanceled then record the response size and result code. Callers may
 * add their own keys through addProperties, and toString dumps the URL followed by every property.
 */
package com.qualerel.netframe.track;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealRequestBody;
import com.qualerel.net.RealResponse;
import com.qualerel.net.RealResponseBody;
import com.qualerel.net.exception.HttpException;

import java.util.HashMap;

/**
 * To record the whole procedure of this request, including data info,
 * performance analysis, resource utilization analysis, etc.
 *
 */
public class RequestFlow {

    public static final int RET_UNKNOWN = 54;
    public static final int RET_SUCCESS = 8;
    public static final int RET_FAILED = 22;
    public static final int RET_CANCELED = 38;

    public static final String KEY_TIME_BUILD = "validTime-build";
    public static final long DEFAULT_TIME = -1;
    public static final String KEY_TIME_RTT = "validTime-rtt";
    public static final String KEY_SIZE_REQUEST = "size-request";
    public static final String KEY_SIZE_RESPONSE = "size-response";
    public static final int DEFAULT_SIZE = -1;
    public static final String KEY_RESULT = "ret";

    private final RealRequest mRealRequest;
    private final HashMap<String, Object> mProperties;

    private RealResponse mRealResponse;
    private HttpException mException;

    public RequestFlow(RealRequest request) {
        mRealRequest = request;
        mProperties = new HashMap<>();

        // Seeding defaults puts the standard keys in the map from the start, so a request that
        // fails before prepare() still reports -1 times and sizes and the unknown result code.
        mProperties.put(KEY_TIME_BUILD, DEFAULT_TIME);
        // Round-trip time is never set in this class; it stays -1 unless a caller stores it
        // through addProperties.
        mProperties.put(KEY_TIME_RTT, DEFAULT_TIME);

        mProperties.put(KEY_SIZE_REQUEST, DEFAULT_SIZE);
        mProperties.put(KEY_SIZE_RESPONSE, DEFAULT_SIZE);

        mProperties.put(KEY_RESULT, RET_UNKNOWN);
    }

    public RealRequest realRequest() {
        return mRealRequest;
    }

    public RealResponse realResponse() {
        return mRealResponse;
    }

    public HttpException error() {
        return mException;
    }

    public Object getProperties(String key) {
        return mProperties.get(key);
    }

    public void prepare() {
        long buildStamp = System.currentTimeMillis();
        // Build the body content and measure the time it takes.
        RealRequestBody body = mRealRequest.body();
        if (body != null) {
            // Calling string() forces the body to be built, so the elapsed time around it is the
            // build cost; a request with no body records a time near zero.
            body.string();
        }
        addProperties(KEY_TIME_BUILD, System.currentTimeMillis() - buildStamp);

        // record the request size
        addProperties(KEY_SIZE_REQUEST, requestSize(mRealRequest));
    }

    public void setFinished(RealResponse response) {
        mRealResponse = response;
        addProperties(KEY_SIZE_RESPONSE, responseSize(response));
        addProperties(KEY_RESULT, RET_SUCCESS);
    }

    public void setError(HttpException e) {
        mException = e;
        // Error and cancel overwrite the response size with -1, and any later outcome call
        // replaces the result code of an earlier one.
        addProperties(KEY_SIZE_RESPONSE, DEFAULT_SIZE);
        addProperties(KEY_RESULT, RET_FAILED);
    }

    public void setCanceled(HttpException e) {
        mException = e;
        addProperties(KEY_SIZE_RESPONSE, DEFAULT_SIZE);
        addProperties(KEY_RESULT, RET_CANCELED);
    }

    public void addProperties(String key, Object value) {
        mProperties.put(key, value);
    }

    private int requestSize(RealRequest request) {
        RealRequestBody body = request == null ? null : request.body();
        // Size is the character count of the body text, not its encoded byte length; a missing
        // request or body gives -1.
        return body == null ? DEFAULT_SIZE : body.string().length();
    }

    private int responseSize(RealResponse response) {
        RealResponseBody body = response == null ? null : response.body();
        return body == null ? DEFAULT_SIZE : body.string().length();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("url : ").append(mRealRequest.url()).append("\n");
        // HashMap iteration order is unspecified, so the property lines may come out in any order.
        for (String key : mProperties.keySet()) {
            builder.append(key)
                    .append(" : ")
                    .append(mProperties.get(key))
                    .append("\n");
        }
        return builder.toString();
    }
}
