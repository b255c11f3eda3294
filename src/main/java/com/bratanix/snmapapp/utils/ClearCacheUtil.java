/*
 * Measures and empties the app's internal and external cache directories, recursing through
 * subfolders while keeping both top directories. getCacheSize sums plain file lengths, and
 * formatFileSize renders that byte count with two decimals.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.File;

/**
 * 缓存清理：app的内部缓存目录和外部缓存目录
 */
public class ClearCacheUtil {

    /**
     * 清空缓存目录中的所有文件（目录本身保留）
     */
    public static void clearCache(Context context) {
        deleteDirContent(context.getCacheDir());
        // getExternalCacheDir can be null when external storage is unavailable, and
        // deleteDirContent returns early on null.
        deleteDirContent(context.getExternalCacheDir());
    }

    /**
     * 缓存目录中所有文件的字节数
     */
    public static long getCacheSize(Context context) {
        return getDirSize(context.getCacheDir()) + getDirSize(context.getExternalCacheDir());
    }

    /**
     * 字节数转为可读的大小，例如 "1.50MB"
     */
    public static String formatFileSize(long size) {
        return ConvertUtils.byte2FitMemorySize(size, 2);
    }

    private static long getDirSize(File file) {
        // A null or missing directory counts as 0, so an absent external cache adds nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    private static void deleteDirContent(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, and then there is nothing
        // to delete.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied first because File.delete fails on a non-empty directory.
            if (child.isDirectory()) {
                deleteDirContent(child);
            }
            child.delete();
        }
    }
}
