package com.bratanix.snmapapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安卓7.0适配类
 */
public class FileProviderUtil extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUriForFile24(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    //针对Android 版本大于等于 7.0使用
    private static Uri getUriForFile24(Context context, File file) {
        String applicationId = context.getPackageName();
        String authority = applicationId + ".android.fileProvider";
        Uri fileUri = FileProvider.getUriForFile(context, authority, file);
        context.grantUriPermission(applicationId,
                Uri.fromFile(file), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return fileUri;
    }

    // 修改intent的data和type，可选是否赋予临时写入文件的权限
    public static void setIntentDataAndType(Context context, Intent intent, String type,
                                            File file, boolean writeAble) {
        // From API 24 read access is always granted, and write access only when writeAble is true.
        // Older versions add no flags, because they pass the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProviderUtil.getUriForFile(context, file);
            intent.setDataAndType(apkUri, type);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                //有些应用需要操作content的Uri
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            //兼容7.0以下
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
