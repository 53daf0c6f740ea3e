/*
 * Static helpers measure, format and delete file trees and check the platform API level. The
 * constructor keeps a Handler and a PackageManager, but none of the static methods uses them.
 */
package com.welnorel.wearcam.zsanycam.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.text.DecimalFormat;

public class DataCacheManager {
    private PackageManager packageManager;
    private int size = 0;
    private Handler handler;

    public DataCacheManager(Handler handler, Context context) {
        packageManager = context.getPackageManager();
        this.handler = handler;
    }

    /**
     * Returns true when the running SDK_INT is at least VersionCode. For example, 8 on an API 21
     * device gives true.
     */
    public static boolean isMethodsCompat(int VersionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    /**
     * Returns 0 for null or a non-directory. Otherwise it recurses into subdirectories and adds
     * the length of each file and subdirectory entry. A directory whose listing fails counts as 0.
     */
    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            // 循环，计算文件的大小
            for (File file : files) { // 遍历目录下所有的文件
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    dirSize += file.length();
                    dirSize += getDirSize(file); // 循环
                }
            }
        }
        return dirSize;
    }

    @TargetApi(8)
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();

    }

    /**
     * Picks the largest unit below the next power of 1024 and formats with "#.00", which has no
     * leading zero. For example, 1536 gives "1.50KB", 500 gives "500.00B" and 0 gives ".00B".
     * Sizes of 1073741824 and up use "G".
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 删除该目录下的内容
     */
    public static int clearCacheFolder(File dir) {
        // Deletes depth first, emptying each subdirectory before deleting it, and counts each
        // entry whose delete succeeds. If listFiles returns null, the exception is caught and the
        // count so far is returned. dir itself is not deleted.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child);
                    }
                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

}
