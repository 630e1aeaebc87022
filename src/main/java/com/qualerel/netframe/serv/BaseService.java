/*
 * Holds the fixed description of one remote endpoint (URL, headers, HTTP method and cache options)
 * and returns each value unchanged through the IService getters; the constructor is the only place
 * a value is changed, replacing a null cache setting with CacheOptions.NO_CACHE.
 */
package com.qualerel.netframe.serv;

import com.qualerel.net.RealHeaders;
import com.qualerel.netframe.IService;
import com.qualerel.netframe.cache.CacheOptions;

/**
 * To abstract the common method of the {@link IService}, the sub-services
 * should extend this instead of implementing {@link IService} directly.
 *
 */
public class BaseService implements IService {

    private final String mUrl;
    private final RequestType mRequestType;
    private final RealHeaders mRealHeaders;
    private final CacheOptions mCacheOptions;

    public BaseService(String url, RealHeaders realHeaders, RequestType requestType, CacheOptions cacheOptions) {
        mUrl = url;
        mRealHeaders = realHeaders;
        mRequestType = requestType;
        // Substituting NO_CACHE here means cacheOptions() never returns null, so callers can test
        // it without a null check.
        mCacheOptions = cacheOptions == null ? CacheOptions.NO_CACHE : cacheOptions;
    }

    @Override
    public String url() {
        return mUrl;
    }

    @Override
    public RealHeaders headers() {
        return mRealHeaders;
    }

    @Override
    public RequestType requestType() {
        return mRequestType;
    }

    @Override
    public CacheOptions cacheOptions() {
        return mCacheOptions;
    }
}
