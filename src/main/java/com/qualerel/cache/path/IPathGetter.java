/*
 * Supplies the root directory under which a cache keeps its files.
 */
package com.qualerel.cache.path;

import android.content.Context;

import java.io.File;

/**
 * 缓存根目录的获取方式
 */
public interface IPathGetter {

    File rootFile(Context context);
}
