/*
 * Lists the sync states a record can take, each with a string code and a Chinese label: "0" new
 * and waiting for upload, "1" changed and waiting for upload, "2" synced, "-1" deleted.
 */
package com.bratanix.snmapapp.common;

/**
 * 摘要：公用数据状态类
 */
public enum CommonDataStatus {

    STATUS_新增待上传("0", "新增待上传"),
    STATUS_修改待上传("1", "修改待上传"),
    STATUS_已同步("2", "已同步"),
    STATUS_已删除("-1", "已删除");

    private String code;
    private String detail;

    CommonDataStatus(String code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
