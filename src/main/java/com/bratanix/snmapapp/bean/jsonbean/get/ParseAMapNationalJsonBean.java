/*
 * Holds a district lookup response: a status string plus a list of districts, each with code,
 * name, polyline, centre and level.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import java.util.List;

public class ParseAMapNationalJsonBean {
    // 接口字段定义部分 开始
    private String status;
    private String info;
    private String infocode;
    private String count;
    // [{"citycode": [],"adcode": "110000","name": "北京市","polyline": "116.397428,39.90923","center": "116.405285,39.904989","level": "province"}]
    private List<DistrictsBean> districts;
    // 接口字段定义部分 完毕

    public List<DistrictsBean> getDistricts() {
        return districts;
    }

    /**
     * Compare getStatus() with equals against this constant; status is a String, so == would test
     * identity.
     */
    public static final String RESPONSE_SUCCESS_STATUS_CODE = "1";
    public String getStatus() {
        return status;
    }

    public static class DistrictsBean {
        // 接口字段定义部分 开始
        private String adcode;
        private String name;
        private String polyline;
        private String center;
        private String level;
        // 接口字段定义部分 完毕

        public String getAdcode() {
            return adcode;
        }

        /**
         * Returns the polyline as one raw string, as in the sample above, so callers must split it
         * themselves.
         */
        public String getPolyline() {
            return polyline;
        }
    }
}
