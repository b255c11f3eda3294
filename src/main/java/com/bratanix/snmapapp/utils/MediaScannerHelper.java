/*
 * Asks the system media scanner to index a batch of files. scanFiles stores the paths and
 * connects. Once connected, onMediaScannerConnected submits each path with a MIME type taken from
 * its extension. onScanCompleted counts callbacks until the count equals the number of paths, then
 * disconnects and resets the count. Because filePaths and scanTimes are shared by these callbacks,
 * one instance handles one batch at a time.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * @description: 媒体库迅速扫描
 */
public class MediaScannerHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mediaScanConn;

    private Context mContext;

    private String[] filePaths;

    private int scanTimes = 0;

    public MediaScannerHelper(Context context) {
        this.mContext = context;
        mediaScanConn = new MediaScannerConnection(context, this);
    }

    /**
     * 解除绑定扫描服务
     */
    private void unBindService() {
        if (mContext != null && mediaScanConn != null && mediaScanConn.isConnected()) {
            mContext.unbindService(mediaScanConn);
        }
    }

    public void scanFiles(String[] filePaths) {
        this.filePaths = filePaths;
        mediaScanConn.connect();
    }

    /**
     * 获取文件后缀
     */
    private static String getSuffix(String path) {
        // An extension is taken only when the last "." follows the last "/", and it is lowercased,
        // so "IMG.JPG" looks up "jpg".
        if (!TextUtils.isEmpty(path) && path.lastIndexOf(".") > path.lastIndexOf("/")) {
            return path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        } else {
            return null;
        }
    }

    /**
     * 获取文件MimeType
     */
    private static String getMimeType(String filePath) {
        String mime = "file/*";
        String extension = getSuffix(filePath);
        if (extension == null) {
            return mime;
        }
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        mime = mimeTypeMap.getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mime)) {
            return "file/*";
        } else {
            return mime;
        }
    }

    @Override
    public void onMediaScannerConnected() {
        for (String filePath : filePaths) {
            String type = getMimeType(filePath);
            mediaScanConn.scanFile(filePath, type);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanTimes++;
        // One completion is expected per submitted path; resetting the count lets the same
        // instance scan another batch.
        if (scanTimes == filePaths.length) {
            //断开扫描服务
            mediaScanConn.disconnect();
            scanTimes = 0;
            unBindService();
        }

    }
}
