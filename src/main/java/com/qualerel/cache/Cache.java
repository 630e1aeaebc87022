/*
 * Each with() call wraps the context in a new Cache, and load() hands that context to a new
 * CacheHandler, which chained calls configure before it reads or writes.
 */
package com.qualerel.cache;

import android.content.Context;

/**
 * 文件缓存入口：Cache.with(context).load() 得到一个 CacheHandler
 */
public class Cache {
    private static final String ROOT_DIR = "file_cache";

    private final Context mContext;

    private Cache(Context context) {
        mContext = context;
    }

    public static Cache with(Context context) {
        return new Cache(context);
    }

    public CacheHandler load() {
        return new CacheHandler(mContext);
    }

    /**
     * 缓存根目录的名字，位于存储根目录之下
     */
    public String getRootDir() {
        return ROOT_DIR;
    }
}
