/*
 * Builds one file path from chained settings and reads or writes the whole file as UTF-8 text.
 * file() joins the path getter's root, the optional dir and the name CacheNameFactory builds from
 * name and validity. The root is SdCardPathGetter's unless useInner() switches to the app's files
 * directory / file_cache. The path is resolved on every call, so settings changed between calls
 * apply to the next read or write. Expiry is checked on read against the file's last-modified
 * time.
 */
package com.qualerel.cache;

import android.content.Context;
import android.text.TextUtils;

import com.qualerel.cache.path.IPathGetter;
import com.qualerel.cache.path.SdCardPathGetter;
import com.qualerel.cache.wrapper.CacheNameFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 一个缓存文件：根目录(sdcard 或 inner) / dir / name。name 按有效期加前缀（见 CacheNameFactory），
 * 例如 forever() 的 "session" 存为 "fer_session"。
 */
public class CacheHandler {
    /**
     * Both negative sentinels skip the expiry check in readString, which applies only to values of
     * zero or more.
     */
    private static final long VALIDITY_NORMAL = -1;
    private static final long VALIDITY_FOREVER = -2;

    /**
     * 应用私有的文件目录
     */
    private static final IPathGetter INNER_PATH_GETTER = new IPathGetter() {
        @Override
        public File rootFile(Context context) {
            return new File(context.getFilesDir(), Cache.with(context).getRootDir());
        }
    };

    private final Context mContext;
    private IPathGetter mPathGetter = new SdCardPathGetter();
    private String mDir;
    private String mName;
    /**
     * A handler stays at VALIDITY_NORMAL unless forever() or validity() is called; since the file
     * name is built from it, a read must use the same setting as the write to reach the same file.
     */
    private long mValidity = VALIDITY_NORMAL;

    CacheHandler(Context context) {
        mContext = context;
    }

    public CacheHandler useInner() {
        mPathGetter = INNER_PATH_GETTER;
        return this;
    }

    public CacheHandler dir(String dir) {
        mDir = dir;
        return this;
    }

    public CacheHandler name(String name) {
        mName = name;
        return this;
    }

    public CacheHandler path(String dir, String name) {
        return dir(dir).name(name);
    }

    public CacheHandler forever() {
        mValidity = VALIDITY_FOREVER;
        return this;
    }

    /**
     * 有效期（毫秒）：名字加前缀 lim_有效期_，写入超过有效期后读不到
     */
    public CacheHandler validity(long millis) {
        mValidity = millis;
        return this;
    }

    /**
     * @return 写入成功返回 true
     */
    public boolean writeString(String content) {
        File file = file();
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Creates the root and dir on the first write, and fails early when they cannot be made.
        if (!parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            // Truncates and replaces any earlier content, which also refreshes the modified time
            // that expiry is measured from.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * @return 缓存内容，没有缓存或读取失败时为 null
     */
    public String readString() {
        File file = file();
        if (file == null || !file.isFile()) {
            return null;
        }
        // E.g. validity(60000) and a file written 90000 ms ago: 90000 > 60000, so the read returns
        // null though the file remains on disk.
        if (mValidity >= 0 && System.currentTimeMillis() - file.lastModified() > mValidity) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks and decodes only at the end, so a multi-byte character split
            // across chunks stays intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public boolean delete() {
        File file = file();
        return file != null && file.delete();
    }

    /**
     * 没有设置 name 时为 null
     */
    private File file() {
        String fileName = new CacheNameFactory().get(mName, mValidity);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = mPathGetter.rootFile(mContext);
        if (!TextUtils.isEmpty(mDir)) {
            dir = new File(dir, mDir);
        }
        return new File(dir, fileName);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
