/*
 * Helpers for app files under scoped storage: probing whether a content URI opens, copying a
 * private file into the shared Downloads collection through MediaStore, resolving app-specific
 * files and cache directories, writing a string into app-specific external storage, decoding a
 * bitmap from a URI, and deleting or inserting MediaStore rows. Each method stands alone and takes
 * a Context for its ContentResolver or directories, and no state is shared besides the log tag.
 * Failures mostly surface as a false or null result or a printed stack trace.
 */
package com.qualerel.utils.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class AndroidQUtils {
    private final static String TAG = "AndroidQUtils";

    /**
     * Tests existence by opening the URI read-only: a FileNotFoundException or a null descriptor
     * gives false, and a successful open gives true.
     */
    public static boolean isAndroidQFileExists(Context context, String url) {
        ContentResolver contentResolver = context.getContentResolver();
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = contentResolver.openAssetFileDescriptor(Uri.parse(url), "r");
            if (assetFileDescriptor == null) {
                return false;
            }
            assetFileDescriptor.close();
            return true;
        } catch (FileNotFoundException notFoundException) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    /**
     * 写入 文件 到 下载目录
     *
     * @param oldPath     该文件的路径
     * @param relativeDir 传入 Download ...（指的是下载目录下的内容）
     * @return 是否写入成功；失败时不留下空的或不完整的条目
     */
    public static boolean copyPrivateFileToShareDir(Context context, String oldPath, String relativeDir, String mime_type, String file_name) {
        // The Downloads row is inserted before any bytes are copied, so the copy writes into a
        // freshly created entry.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, file_name);
        // The suffix runs from the first dot to the end, so "report.final.zip" gives ".final.zip";
        // it is used only when no MIME type is passed in.
        String suf = file_name.substring(file_name.indexOf("."));
        if (TextUtils.isEmpty(mime_type))
            contentValues.put(MediaStore.Downloads.MIME_TYPE, FileUtil.getMimeType(suf));
        else
            contentValues.put(MediaStore.Downloads.MIME_TYPE, mime_type);
        contentValues.put(MediaStore.Downloads.TITLE, file_name);
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, relativeDir);
        ContentResolver resolver = context.getContentResolver();
        // If insert returns null, no stream is opened and the method returns false.
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        OutputStream os = null;
        FileInputStream fis = null;
        try {
            // The source opens after the insert, so a missing oldPath goes to the catch below,
            // which removes the new row.
            fis = new FileInputStream(new File(oldPath));
            if (uri != null) {
                os = resolver.openOutputStream(uri);
            }
            if (os != null) {
                // Streams in 4 KB chunks until read returns -1, so the file is never held in
                // memory whole.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            if (uri != null) {
                // Deleting the row on any read or write failure keeps an empty or partial entry
                // out of Downloads.
                resolver.delete(uri, null, null);
            }
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
        // True only when an output stream was obtained and the loop finished; an IOException
        // already returned false.
        return os != null;
    }


    /**
     * Chooses the external files directory named uniqueName when storage is mounted, otherwise a
     * uniqueName subfolder of internal files storage, creating it if absent.
     */
    public static File getDiskFileDir(Context context, String uniqueName) {
        String cachePath = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cachePath = Objects.requireNonNull(context.getExternalFilesDir(uniqueName)).getPath();
            } else {
                // An empty uniqueName yields the files directory itself rather than a path ending
                // in a separator.
                cachePath = context.getFilesDir().getPath() + (TextUtils.isEmpty(uniqueName) ? "" : File.separator + uniqueName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * Prefers the external cache when storage is mounted or not removable, otherwise the internal
     * cache, with uniqueName as a subdirectory.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                // Here uniqueName is appended even when empty, unlike the internal branch.
                cachePath = Objects.requireNonNull(context.getExternalCacheDir()).getPath() + File.separator + uniqueName;
            } else {
                cachePath = context.getCacheDir().getPath() + (TextUtils.isEmpty(uniqueName) ? "" : File.separator + uniqueName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * 写入数据到沙盒内部目录
     *
     * @param context  context
     * @param parent   父目录
     * @param name     文件名
     * @param strBytes 文件中需要写入的字符串
     */
    public static File writeToPrivateFile(Context context, String parent, String name, String strBytes) {
        //获取根目录
        File rootDir = context.getExternalFilesDir(null);
        // Null means external files storage is unavailable.
        if (rootDir == null) {
            return null;
        }
        String rootPath = rootDir.getAbsolutePath();
        Log.d(TAG, "rootDir = " + rootPath);

        FileOutputStream fos = null;

        // For parent "logs" and name "a.txt" the target is root/logs/a.txt; a parent holding
        // separators nests deeper.
        String newFilePath = rootPath + File.separator + parent + File.separator + name;
        File newFile = new File(newFilePath);

        try {
            // Directories and the empty file are created only for a new path; an existing file is
            // reused.
            if (!newFile.exists()) {
                File parentFile = newFile.getParentFile();
                if (parentFile == null) {
                    Log.d(TAG, "ParentFile is null ");
                    return rootDir;
                }
                boolean mkDirs = newFile.getParentFile().mkdirs();
                Log.d(TAG, "isMkDir = " + mkDirs);
                boolean createNewFile = newFile.createNewFile();
                Log.d(TAG, "isCreateFile = " + createNewFile);
            }

            Log.d(TAG, "newFilePath = " + newFile.getAbsolutePath());

            // Without append mode the stream truncates, so the string replaces any earlier
            // content.
            fos = new FileOutputStream(newFile);
            fos.write(strBytes.getBytes(StandardCharsets.UTF_8));
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // Null signals a failed create or write; the finally block still closes the stream.
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return newFile;
    }

    //    通过 uri 获得 bitmap
    public Bitmap getBitmapFromUri(Context context, Uri uri) {
        // Returns null when the URI cannot be opened, any exception occurs, or BitmapFactory
        // cannot decode the data; unlike the others this is an instance method.
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static void deleteMediaFile(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    public static void insertFileToShareDir(Context context, String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, path);
        // Registers an existing path as an image row through the DATA column; the returned URI is
        // discarded.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }
}
