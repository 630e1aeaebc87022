package com.qualerel.net;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * HTTP headers; names match without regard to case, as in HTTP. A name added again replaces its
 * value.
 */
public class RealHeaders {
    private final Map<String, String> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public RealHeaders() {
    }

    /**
     * A copy of headers (none when null), so adding to the copy leaves the original unchanged.
     */
    public RealHeaders(RealHeaders headers) {
        if (headers != null) {
            mHeaders.putAll(headers.mHeaders);
        }
    }

    public RealHeaders addHeader(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public String get(String name) {
        return mHeaders.get(name);
    }

    public Set<String> names() {
        return mHeaders.keySet();
    }
}
