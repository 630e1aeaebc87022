package com.qualerel.netframe.cache;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;

/**
 * Keeps answers of requests that use the cache.
 */
public interface HttpCache {

    /**
     * Caches nothing.
     */
    HttpCache DEFAULT = new HttpCache() {
        @Override
        public RealResponse read(RealRequest request) {
            return null;
        }

        @Override
        public void write(RealRequest request, RealResponse response) {
        }
    };

    /**
     * The kept answer, null when there is none still valid.
     */
    RealResponse read(RealRequest request);

    void write(RealRequest request, RealResponse response);
}
