/*
 * Builds directory paths under the external storage root by joining AppConstants.ROOT_DIR and a
 * subdirectory name, and runs mkdirs on every call before returning the path.
 */
package com.evlezo.utils;

import android.os.Environment;

import com.evlezo.lifewzj.app.AppConstants;

import java.io.File;

/**
 * 应用在外部存储上的目录。返回的路径都以分隔符结尾，目录在调用时创建
 */
public class StorageUtils {

    private static String getDir(String name) {
        // The strings are joined with no separator between ROOT_DIR and name, so the constants
        // must supply their own separators.
        String path = Environment.getExternalStorageDirectory() + File.separator + AppConstants.ROOT_DIR + name;
        // The mkdirs result is ignored, so the path is returned even if the directory exists
        // already or could not be created.
        new File(path).mkdirs();
        return path;
    }

    public static String getCacheDir() {
        return getDir(AppConstants.CACHE_DIR);
    }

    /**
     * 保存图片的目录（不在缓存目录下，清除缓存时不会被删）
     */
    public static String getImageSaveDir() {
        return getDir(AppConstants.WOZAIJIA_DIR);
    }

    /**
     * 分享图片的临时目录，在缓存目录下
     */
    public static String getImageShareDir() {
        return getDir(AppConstants.PIC_SHARE_DIR);
    }
}
