package com.bratanix.snmapapp.utils;

import android.webkit.MimeTypeMap;

/**
 * 根据文件后缀获取MIME类型
 */
public class FileHeaderUtil {

    public static String getMIMEType(String filePath) {
        int dot = filePath.lastIndexOf(".");
        // Takes the text after the last dot, so "a/b.KMZ" gives "kmz". A path with no dot gives an
        // empty extension.
        String extension = dot >= 0 ? filePath.substring(dot + 1).toLowerCase() : "";
        switch (extension) {
            case "zip":
                return "application/zip";
            case "kml":
                return "application/vnd.google-earth.kml+xml";
            case "kmz":
                return "application/vnd.google-earth.kmz";
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "*/*" : mimeType;
    }
}
