/*
 * Holds one attachment of a shape record, with its local file path, its path after upload, its
 * owner and its data status, all as strings. The static getUseFilePath decides which of the two
 * paths to use: the local path if it is non-empty and the file still exists on the device,
 * otherwise the web path. Everything else is plain getters and setters, so any field may be null.
 */
package com.bratanix.snmapapp.bean.dbbean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 图形属性记录的附件（图片、视频、录音），本地路径与上传后的网络路径
 */
public class UploadFilePathBean implements Serializable {

    /**
     * Fixed so that serialized instances can still be read back after the class is rebuilt.
     * Changing this value makes Java reject data that was serialized earlier with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5128391176014392573L;

    private String id;                //附件ID
    private String shapeRecordId;     //所属图形ID
    /**
     * The type is a string code, so compare it with equals("0") and not as a number.
     */
    private String fileType;          //附件类型（0：图片，1：视频，2：录音）
    private String webPath;           //网络路径
    private String localPath;         //本地路径
    private String userId;            //用户ID
    private String userName;          //用户名称
    private String commonDataStatus;  //数据状态

    /**
     * All eight parameters are Strings in field order, so the compiler cannot catch swapped
     * arguments such as webPath and localPath.
     */
    public UploadFilePathBean(String id, String shapeRecordId, String fileType, String webPath, String localPath, String userId, String userName, String commonDataStatus) {
        this.id = id;
        this.shapeRecordId = shapeRecordId;
        this.fileType = fileType;
        this.webPath = webPath;
        this.localPath = localPath;
        this.userId = userId;
        this.userName = userName;
        this.commonDataStatus = commonDataStatus;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public UploadFilePathBean() {
    }

    /**
     * 本地文件存在时用本地路径，否则用网络路径
     */
    public static String getUseFilePath(UploadFilePathBean bean) {
        // bean must be non-null, because it is dereferenced without a check.
        String localPath = bean.getLocalPath();
        // The emptiness test comes first because new File(null) throws. For example, if localPath
        // is "/sdcard/a.jpg" but that file has been deleted, this check fails and the web path is
        // returned instead.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return localPath;
        }
        // Can be null or empty when the attachment has no web path yet, so callers must handle
        // that when neither path is usable.
        return bean.getWebPath();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShapeRecordId() {
        return shapeRecordId;
    }

    public void setShapeRecordId(String shapeRecordId) {
        this.shapeRecordId = shapeRecordId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getWebPath() {
        return webPath;
    }

    public void setWebPath(String webPath) {
        this.webPath = webPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommonDataStatus() {
        return commonDataStatus;
    }

    public void setCommonDataStatus(String commonDataStatus) {
        this.commonDataStatus = commonDataStatus;
    }
}
