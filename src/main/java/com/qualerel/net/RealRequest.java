package com.qualerel.net;

/**
 * One request: url, headers, optional body (sent by POST) and cache config, with the key it is
 * canceled by and a tag.
 */
public class RealRequest {
    private final String mUrl;
    private final RealHeaders mHeaders;
    private final RealRequestBody mBody;
    private final CacheConfig mCacheConfig;
    private final String mKey;
    private final String mTag;

    private RealRequest(Builder builder) {
        mUrl = builder.mUrl;
        mHeaders = builder.mHeaders;
        mBody = builder.mBody;
        mCacheConfig = builder.mCacheConfig;
        mKey = builder.mKey;
        mTag = builder.mTag;
    }

    public String url() {
        return mUrl;
    }

    /**
     * Never null; strategies add their headers here.
     */
    public RealHeaders headers() {
        return mHeaders;
    }

    /**
     * Null for a GET.
     */
    public RealRequestBody body() {
        return mBody;
    }

    public CacheConfig cacheConfig() {
        return mCacheConfig;
    }

    public boolean isUseCache() {
        return mCacheConfig != null;
    }

    public String key() {
        return mKey;
    }

    public String tag() {
        return mTag;
    }

    public static class Builder {
        private String mUrl;
        private RealHeaders mHeaders = new RealHeaders();
        private RealRequestBody mBody;
        private CacheConfig mCacheConfig;
        private String mKey;
        private String mTag;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Copies headers, so what a strategy adds to this request stays off the service's own.
         */
        public Builder headers(RealHeaders headers) {
            mHeaders = new RealHeaders(headers);
            return this;
        }

        public Builder post(RealRequestBody body) {
            mBody = body;
            return this;
        }

        /**
         * Null: the answer is not cached.
         */
        public Builder cacheConfig(CacheConfig cacheConfig) {
            mCacheConfig = cacheConfig;
            return this;
        }

        public Builder key(String key) {
            mKey = key;
            return this;
        }

        public Builder tag(String tag) {
            mTag = tag;
            return this;
        }

        public RealRequest build() {
            return new RealRequest(this);
        }
    }
}
