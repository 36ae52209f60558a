/*
 * Recursive file-size totals, MB formatting, and emptying a directory while keeping the directory
 * itself.
 */
package com.evlezo.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小统计与清除
 */
public class CacheUtils {

    /**
     * @return 目录下所有文件的总字节数（含子目录）
     */
    public static long getFolderSize(String path) {
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        // listFiles returns null for anything that is not a readable directory, so that path falls
        // back to length, which is 0 for a missing file.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * @return 以 MB 表示的大小，最多两位小数，如 "0MB"、"1.5MB"
     */
    public static String formatSize(long bytes) {
        // Two decimals at most; for example, 123456789 bytes gives "117.74MB".
        return new DecimalFormat("0.##").format(bytes / 1024.0 / 1024.0) + "MB";
    }

    /**
     * 删除目录里的全部内容，目录本身保留
     *
     * @return true 当全部删除成功
     */
    public static boolean clearFolder(String path) {
        File[] children = new File(path).listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                // The &= keeps the loop going after a failure, so every child is still attempted.
                ok &= delete(child);
            }
        }
        return ok;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A directory's delete fails while anything is left in it, so a nested failure still shows
        // up in this result.
        return file.delete();
    }
}
