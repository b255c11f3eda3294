/*
 * Holds a user's PROVINCE, CITY, COUNTY and COUNTYCODE, together with USERID, in private fields.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

public class UploadUserFootPrintBean {

    private String ID;
    private String USERID;
    private String PROVINCE;
    private String CITY;
    private String COUNTY;
    private String COUNTYCODE;

    /**
     * ID is not a parameter, so it stays null after construction.
     */
    public UploadUserFootPrintBean(String USERID, String PROVINCE, String CITY, String COUNTY, String COUNTYCODE) {
        this.USERID = USERID;
        this.PROVINCE = PROVINCE;
        this.CITY = CITY;
        this.COUNTY = COUNTY;
        this.COUNTYCODE = COUNTYCODE;
    }

}
