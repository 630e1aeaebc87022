package com.qualerel.netframe.wrapper.gateway;

import com.qualerel.cache.Cache;
import com.qualerel.cache.CacheHandler;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.net.CacheConfig;
import com.qualerel.net.RealHeaders;
import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.RealResponseBody;
import com.qualerel.netframe.cache.HttpCache;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.netframe.entity.ResponseContent;
import com.qualerel.netframe.wrapper.gateway.entity.WrapperJsonResponse;

/**
 * Keeps gateway answers in inner storage, one file per url, service and data, in the cache
 * config's dir; a file is read only within the config's valid time.
 */
public class GatewayHttpCache implements HttpCache {

    @Override
    public RealResponse read(RealRequest request) {
        String content = handler(request).readString();
        return content == null ? null : new RealResponse(200, new RealHeaders(), new RealResponseBody(content));
    }

    /**
     * Only answers whose header says success are kept.
     */
    @Override
    public void write(RealRequest request, RealResponse response) {
        ResponseContent.Header header = WrapperJsonResponse.parseHeader(response);
        if (header != null && header.isSuccess()) {
            handler(request).writeString(response.body().string());
        }
    }

    private CacheHandler handler(RealRequest request) {
        CacheConfig config = request.cacheConfig();
        // The body's text carries the request time, so the name is made of the data instead.
        String name = MD5.getMD5(request.url() + "|" + request.tag() + "|"
                + JsonHelper.getInstance().toJson(request.body() == null ? null : request.body().data()));
        return Cache.with(ChainContext.context()).load().useInner()
                .path(config.dir(), name)
                .validity(config.validTime());
    }
}
