/*
 * Cache settings: whether to cache, how long an entry stays valid, and a directory name. Instances
 * come only from the static factories, which chain down to the three-argument one and fill in
 * 300000L and "json" as defaults. No setter changes the fields afterwards.
 */
package com.qualerel.netframe.cache;

/**
 * 缓存设置
 */
public class CacheOptions {
    private static final long DEFAULT_CACHE_VALID_TIME = 300000L;

    /**
     * Built once at class load through the one-argument factory, so both shared instances carry
     * the default valid time and the "json" directory.
     */
    public static final CacheOptions NO_CACHE = buildCacheOptions(false);
    public static final CacheOptions USE_CACHE = buildCacheOptions(true);

    private boolean isUseCache;
    private long validTime;
    private String dir;

    private CacheOptions() {
    }

    public boolean isUseCache() {
        return isUseCache;
    }

    public long validTime() {
        return validTime;
    }

    public String dir() {
        return dir;
    }

    public static CacheOptions buildCacheOptions(boolean useCache) {
        return buildCacheOptions(useCache, DEFAULT_CACHE_VALID_TIME);
    }

    public static CacheOptions buildCacheOptions(boolean useCache, long validTime) {
        return buildCacheOptions(useCache, validTime, "json");
    }

    public static CacheOptions buildCacheOptions(boolean isUseCache, long validTime, String dir) {
        CacheOptions cacheOptions = new CacheOptions();
        cacheOptions.isUseCache = isUseCache;
        cacheOptions.validTime = validTime;
        cacheOptions.dir = dir;
        return cacheOptions;
    }
}
