/*
 * Turns a file or content Uri into a local file path. A file Uri gives its path directly. A
 * content Uri is queried for the MediaStore data column and a display name; when no readable real
 * path exists, its content is copied into the app's import directory and the copy's path is
 * returned. Any other scheme, a null stream or a failed copy yields null.
 */
package com.bratanix.snmapapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.bratanix.snmapapp.common.SnMapConstant;

import java.io.File;
import java.io.InputStream;

/**
 * Uri转文件路径
 */
public class MyFileUriUtils {

    /**
     * file:// 直接取路径；content:// 先查 _data 列，没有真实路径时把内容复制到app的导入目录，返回复制后的路径。
     * 失败返回null
     */
    public static String getFilePathFromURI1(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String dataPath = null;
        String displayName = null;
        // Query failures are only logged, and the method continues to the copy step with whatever
        // was read.
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    dataPath = cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The data column may be missing or may point to a file this app cannot read, so
        // readability is checked before the path is returned.
        if (!TextUtils.isEmpty(dataPath) && new File(dataPath).canRead()) {
            return dataPath;
        }
        // 没有可读的真实路径：复制一份到app自己的目录
        if (TextUtils.isEmpty(displayName)) {
            displayName = uri.getLastPathSegment();
        }
        String importDir = SnMapConstant.SavePath.getUserDataImportFileDir();
        FileUtil.createDir(importDir);
        // getName drops any directory parts of the display name, so the copy lands directly in the
        // import directory.
        File targetFile = new File(importDir, new File(displayName).getName());
        try {
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            FileUtil.copyDataToTargetPath(inputStream, targetFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return targetFile.getAbsolutePath();
    }
}
