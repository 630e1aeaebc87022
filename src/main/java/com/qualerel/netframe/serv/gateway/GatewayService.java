package com.qualerel.netframe.serv.gateway;

import com.qualerel.net.RealHeaders;
import com.qualerel.netframe.cache.CacheOptions;
import com.qualerel.netframe.serv.BaseService;
import com.qualerel.netframe.serv.RequestType;

/**
 * To describe the service in our backend gateway system.
 *
 */
public class GatewayService extends BaseService {

    private final String mServiceName;

    public GatewayService(String url, RealHeaders realHeaders, String serviceName, CacheOptions cacheOptions) {
        // Gateway services always use POST; the request type cannot be chosen by callers.
        super(url, realHeaders, RequestType.POST, cacheOptions);
        // May be null; RequestInfo and the builder pass it on unchanged.
        mServiceName = serviceName;
    }

    /**
     * This service's name.
     *
     * @return the name
     */
    public String serviceName() {
        return mServiceName;
    }
}
