/*
 * Holds a page of custom map tiles; TOTAL is a boxed Integer, so unboxing it when unset throws
 * NullPointerException.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;

import java.util.List;

public class GetUserCustomMapListJsonBean {
    // 接口字段定义部分 开始
    private Integer TOTAL;
    private List<CustomMapTileBean> DATA;
    //接口字段定义部分 完毕

    public Integer getTOTAL() {
        return TOTAL;
    }

    public List<CustomMapTileBean> getDATA() {
        return DATA;
    }
}
