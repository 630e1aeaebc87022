package com.qualerel.net;

/**
 * Where a request's answer is cached and for how long (milliseconds).
 */
public class CacheConfig {
    private final String mDir;
    private final long mValidTime;

    private CacheConfig(String dir, long validTime) {
        mDir = dir;
        mValidTime = validTime;
    }

    public static CacheConfig newInstance(String dir, long validTime) {
        return new CacheConfig(dir, validTime);
    }

    public String dir() {
        return mDir;
    }

    public long validTime() {
        return mValidTime;
    }
}
