/*
 * Keeps one coordinate entry as a uuid plus latitude and longitude text, with getters and setters
 * and no parsing or checks.
 */
package com.bratanix.snmapapp.bean.normalbean;

public class InputNormalLatlngBean {

    private String uuid;
    private String inputLat;
    private String inputLng;

    /**
     * inputLat and inputLng stay null until they are set.
     */
    public InputNormalLatlngBean(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Both coordinates are Strings, so any text is accepted.
     */
    public InputNormalLatlngBean(String uuid, String inputLat, String inputLng) {
        this.uuid = uuid;
        this.inputLat = inputLat;
        this.inputLng = inputLng;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getInputLat() {
        return inputLat;
    }

    public void setInputLat(String inputLat) {
        this.inputLat = inputLat;
    }

    public String getInputLng() {
        return inputLng;
    }

    public void setInputLng(String inputLng) {
        this.inputLng = inputLng;
    }


}
