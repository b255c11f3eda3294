/*
 * Holds one user-added point icon record: its id, name, two image paths, a sort number, the owning
 * user and project, and a creation time. Values go in through the full constructor or the setters
 * and come back unchanged through the getters. Nothing is validated or derived.
 */
package com.bratanix.snmapapp.bean.dbbean;

public class PointCustomIconInfoBean {

    private String ID;                //ID
    private String MC;                //名称
    private String PATH;              //图片路径
    /**
     * PATH and PATH_EX carry the same label, but the class keeps them as two independent strings.
     */
    private String PATH_EX;           //图片路径
    private int SORT;                 //排序号
    private String USERID;            //所属用户
    private String PROJECTID;         //所属工程
    private String CREATETIME;        //创建时间

    /**
     * Parameters map one to one onto fields in declaration order, with PATH before PATH_EX and
     * SORT as the only int.
     */
    public PointCustomIconInfoBean(String ID, String MC, String PATH, String PATH_EX, int SORT, String USERID, String PROJECTID, String CREATETIME) {
        this.ID = ID;
        this.MC = MC;
        this.PATH = PATH;
        this.PATH_EX = PATH_EX;
        this.SORT = SORT;
        this.USERID = USERID;
        this.PROJECTID = PROJECTID;
        this.CREATETIME = CREATETIME;
    }

    /**
     * An empty instance has null strings and SORT 0 until its setters are called.
     */
    public PointCustomIconInfoBean() {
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

    public int getSORT() {
        return SORT;
    }

    public void setSORT(int SORT) {
        this.SORT = SORT;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getPROJECTID() {
        return PROJECTID;
    }

    public void setPROJECTID(String PROJECTID) {
        this.PROJECTID = PROJECTID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }
}
