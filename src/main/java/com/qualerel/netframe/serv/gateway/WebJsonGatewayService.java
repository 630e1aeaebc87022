package com.qualerel.netframe.serv.gateway;

import com.qualerel.net.RealHeaders;
import com.qualerel.netframe.cache.CacheOptions;

/**
 * To describe the service in the gateway system utilized by the web.
 *
 */
public class WebJsonGatewayService extends GatewayService {

    public WebJsonGatewayService(String url, String serviceName, CacheOptions cacheOptions) {
        // The three-argument form sends no extra headers (null).
        this(url, serviceName, cacheOptions, null);
    }

    public WebJsonGatewayService(String url, String serviceName, CacheOptions cacheOptions, RealHeaders realHeaders) {
        // Argument order differs from GatewayService: headers move to the second position.
        super(url, realHeaders, serviceName, cacheOptions);
    }
}
