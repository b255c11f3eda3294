/*
 * Holds one built-in point icon record: id, name, two image paths, a main class code, a child
 * class code, a sort number, a source type and a creation time. Values go in through the full
 * constructor or the setters and come back unchanged through the getters. Nothing is validated or
 * derived.
 */
package com.bratanix.snmapapp.bean.dbbean;

public class PointDefaultIconInfoBean {

    private String ID;             //ID
    private String MC;             //名称
    private String PATH;           //图片路径
    /**
     * This second path is kept apart from PATH, and neither one is derived from the other.
     */
    private String PATH_EX;        //图片路径
    private String CODE;           //主类ID
    private String CHILDTYPE;      //子类ID
    private int SORT;              //排序号
    private String TYPE;           //图标来源
    private String CREATETIME;     //创建时间

    /**
     * Arguments follow the field order, with CODE and CHILDTYPE between PATH_EX and SORT. All of
     * them except SORT are Strings, so a swap is not caught by the compiler.
     */
    public PointDefaultIconInfoBean(String ID, String MC, String PATH, String PATH_EX, String CODE, String CHILDTYPE, int SORT, String TYPE, String CREATETIME) {
        this.ID = ID;
        this.MC = MC;
        this.PATH = PATH;
        this.PATH_EX = PATH_EX;
        this.CODE = CODE;
        this.CHILDTYPE = CHILDTYPE;
        this.SORT = SORT;
        this.TYPE = TYPE;
        this.CREATETIME = CREATETIME;
    }

    /**
     * Starts with null strings and SORT 0.
     */
    public PointDefaultIconInfoBean() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMC() {
        return MC;
    }

    public void setMC(String MC) {
        this.MC = MC;
    }

    public String getPATH() {
        return PATH;
    }

    public void setPATH(String PATH) {
        this.PATH = PATH;
    }

    public String getPATH_EX() {
        return PATH_EX;
    }

    public void setPATH_EX(String PATH_EX) {
        this.PATH_EX = PATH_EX;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getCHILDTYPE() {
        return CHILDTYPE;
    }

    public void setCHILDTYPE(String CHILDTYPE) {
        this.CHILDTYPE = CHILDTYPE;
    }

    public int getSORT() {
        return SORT;
    }

    public void setSORT(int SORT) {
        this.SORT = SORT;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }
}
