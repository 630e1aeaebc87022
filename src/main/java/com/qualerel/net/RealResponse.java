package com.qualerel.net;

/**
 * An answer: status code, headers and body; the cache flag marks one read from the cache.
 */
public class RealResponse {
    private final int mCode;
    private final RealHeaders mHeaders;
    private final RealResponseBody mBody;
    private boolean mCacheFlag;

    public RealResponse(int code, RealHeaders headers, RealResponseBody body) {
        mCode = code;
        mHeaders = headers == null ? new RealHeaders() : headers;
        mBody = body;
    }

    public int code() {
        return mCode;
    }

    /**
     * The header's value, null when the answer has none.
     */
    public String header(String name) {
        return mHeaders.get(name);
    }

    public RealResponseBody body() {
        return mBody;
    }

    public boolean getCacheFlag() {
        return mCacheFlag;
    }

    public void setCacheFlag() {
        mCacheFlag = true;
    }
}
