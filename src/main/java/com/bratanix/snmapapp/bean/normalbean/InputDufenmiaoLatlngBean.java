/*
 * Keeps one coordinate entry as raw text: a latitude and a longitude, each split into Du, Fen and
 * Miao string parts, and tagged with a uuid. Nothing here parses or validates the parts, so any
 * text, including empty strings, is held as entered. A getter returns null for any part that was
 * never set.
 */
package com.bratanix.snmapapp.bean.normalbean;

public class InputDufenmiaoLatlngBean {

    private String uuid;
    private String inputLatDu;
    private String inputLatFen;
    private String inputLatMiao;
    private String inputLngDu;
    private String inputLngFen;
    private String inputLngMiao;

    /**
     * Creates an entry with only its uuid; all six parts stay null until their setters run.
     */
    public InputDufenmiaoLatlngBean(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Fills every field at once: latitude first, then longitude, each in Du, Fen, Miao order.
     * Because all the arguments are Strings, swapping two of them still compiles without error.
     */
    public InputDufenmiaoLatlngBean(String uuid, String inputLatDu, String inputLatFen, String inputLatMiao, String inputLngDu, String inputLngFen, String inputLngMiao) {
        this.uuid = uuid;
        this.inputLatDu = inputLatDu;
        this.inputLatFen = inputLatFen;
        this.inputLatMiao = inputLatMiao;
        this.inputLngDu = inputLngDu;
        this.inputLngFen = inputLngFen;
        this.inputLngMiao = inputLngMiao;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getInputLatDu() {
        return inputLatDu;
    }

    public void setInputLatDu(String inputLatDu) {
        this.inputLatDu = inputLatDu;
    }

    public String getInputLatFen() {
        return inputLatFen;
    }

    public void setInputLatFen(String inputLatFen) {
        this.inputLatFen = inputLatFen;
    }

    public String getInputLatMiao() {
        return inputLatMiao;
    }

    public void setInputLatMiao(String inputLatMiao) {
        this.inputLatMiao = inputLatMiao;
    }

    public String getInputLngDu() {
        return inputLngDu;
    }

    public void setInputLngDu(String inputLngDu) {
        this.inputLngDu = inputLngDu;
    }

    public String getInputLngFen() {
        return inputLngFen;
    }

    public void setInputLngFen(String inputLngFen) {
        this.inputLngFen = inputLngFen;
    }

    public String getInputLngMiao() {
        return inputLngMiao;
    }

    public void setInputLngMiao(String inputLngMiao) {
        this.inputLngMiao = inputLngMiao;
    }

}
