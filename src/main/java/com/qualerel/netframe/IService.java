package com.qualerel.netframe;

import com.qualerel.net.RealHeaders;
import com.qualerel.netframe.cache.CacheOptions;
import com.qualerel.netframe.serv.RequestType;

/**
 * A backend service a {@link Requester} is sent to.
 */
public interface IService {

    String url();

    RealHeaders headers();

    RequestType requestType();

    CacheOptions cacheOptions();
}
