/*
 * Resolves the cache root to a directory, named by the cache's configured root dir, directly under
 * the device's primary external storage.
 */
package com.qualerel.cache.path;

import android.content.Context;
import android.os.Environment;

import com.qualerel.cache.Cache;

import java.io.File;

/**
 * sdcard
 * <p>
 * May need android.permission.WRITE_EXTERNAL_STORAGE
 */
public class SdCardPathGetter implements IPathGetter {
    @Override
    public File rootFile(Context context) {
        return new File(Environment.getExternalStorageDirectory(), Cache.with(context).getRootDir());
    }
}
