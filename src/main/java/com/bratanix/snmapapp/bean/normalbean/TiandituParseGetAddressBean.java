/*
 * Models the reply of a reverse geocoding request: a status and message, and a result with a
 * formatted address plus a component block of address, province, city, county and county code.
 * There are only private fields with getters and no setters or constructors, so only code that
 * writes fields directly, such as a reflective JSON parser, can fill them.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * 天地图逆地理编码的返回结果（status 为 "0" 时成功）
 */
public class TiandituParseGetAddressBean {

    private String status;
    private String msg;
    /**
     * Nothing here guarantees that result is set, so check status before reading it and its nested
     * component.
     */
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String formatted_address;
        private AddressComponentBean addressComponent;

        public String getFormatted_address() {
            return formatted_address;
        }

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public static class AddressComponentBean {
            private String address;
            private String province;
            private String city;
            private String county;
            /**
             * The code is kept as a string, so any leading zeros survive.
             */
            private String county_code;

            public String getAddress() {
                return address;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getCounty() {
                return county;
            }

            public String getCounty_code() {
                return county_code;
            }
        }
    }
}
