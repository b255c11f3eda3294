/*
 * Holds one project record: its name, remark, owner, times, password, share path, state flags, the
 * last synced version and three counters. It is Serializable, so a whole instance can be written
 * to a stream and read back. The state flags are Strings, and the constants below give the codes
 * they use. Setters store values as given, so nothing keeps a flag inside those codes or keeps the
 * counters in step with any data.
 */
package com.bratanix.snmapapp.bean.dbbean;

import java.io.Serializable;

public class ProjectBean implements Serializable {

    /**
     * This is the fixed version number for Java serialization. Changing it makes instances
     * serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = -1074017164970084184L;

    private String ID;                //ID
    private String PROJECTNAME;       //项目名称
    private String ISMULTUSER;        //是否多用户编辑（0：不允许，1：允许）
    private String PROJECTREMARK;     //项目描述
    private String IDENTITYSTATE;     //项目状态标识：（1：当前用户为项目创建者，2：当前用户为项目协同中的参与者，0：非协同项目）
    private String USERID;            //创建人ID
    private String USERNAME;          //创建人Name
    private String CREATETIME;        //创建时间
    private String LASTTIME;          //最后更新时间
    private String PROJECTPWD;        //项目密码
    private String PROJECTSHAREURL;   //共享路径
    private String STATE;             //项目状态（0：已结束，1：正在进行）
    private String VERSIONID;         //上一次同步线上的版本Id
    private String VERSIONNAME;       //上一次同步线上的版本名称
    /**
     * The three counts are stored values, not computed from any list in this class.
     */
    private int TAGCOUNT;             //标点数量
    private int TRACECOUNT;           //轨迹数量
    private int TEAMWORKCOUT;          //共享协同数量



    /**
     * The strings "1" and "0" are reused by every constant group below. A flag of "1" therefore
     * equals IS_VALUE_TRUE, IS_VALUE_协同任务, STATE_工作中 and IDENTITY_STATE_协同创建者 alike, and only the
     * field being compared tells which meaning applies.
     */
    public static final String IS_VALUE_TRUE = "1";
    public static final String IS_VALUE_FALSE = "0";

    public static final String IS_VALUE_协同任务 = "1";
    public static final String IS_VALUE_个人任务 = "0";

    /**
     * STATE uses "1" for a running project and "0" for an ended one, matching the field comment.
     */
    public static final String STATE_工作中 = "1";
    public static final String STATE_已结束 = "0";

    /**
     * IDENTITYSTATE is the only flag with a third code, "2", for a participant in a shared
     * project.
     */
    public static final String IDENTITY_STATE_协同创建者 = "1";
    public static final String IDENTITY_STATE_协同参与者 = "2";
    public static final String IDENTITY_STATE_非协同 = "0";

    /**
     * Every String starts null and the three counters start at 0, so callers comparing flags
     * against the constants should expect null on a fresh instance.
     */
    public ProjectBean() {
    }

    /**
     * Takes all seventeen fields in declaration order, with the three int counters last. The first
     * fourteen are all Strings, so two swapped arguments, such as STATE and VERSIONID, compile
     * without error.
     */
    public ProjectBean(String ID, String PROJECTNAME, String ISMULTUSER, String PROJECTREMARK, String IDENTITYSTATE, String USERID, String USERNAME, String CREATETIME, String LASTTIME, String PROJECTPWD, String PROJECTSHAREURL, String STATE, String VERSIONID, String VERSIONNAME,int TAGCOUNT, int TRACECOUNT, int TEAMWORKCOUT) {
        this.ID = ID;
        this.PROJECTNAME = PROJECTNAME;
        this.ISMULTUSER = ISMULTUSER;
        this.PROJECTREMARK = PROJECTREMARK;
        this.IDENTITYSTATE = IDENTITYSTATE;
        this.USERID = USERID;
        this.USERNAME = USERNAME;
        this.CREATETIME = CREATETIME;
        this.LASTTIME = LASTTIME;
        this.PROJECTPWD = PROJECTPWD;
        this.PROJECTSHAREURL = PROJECTSHAREURL;
        this.STATE = STATE;
        this.VERSIONID = VERSIONID;
        this.VERSIONNAME = VERSIONNAME;
        this.TAGCOUNT = TAGCOUNT;
        this.TRACECOUNT = TRACECOUNT;
        this.TEAMWORKCOUT = TEAMWORKCOUT;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPROJECTNAME() {
        return PROJECTNAME;
    }

    public void setPROJECTNAME(String PROJECTNAME) {
        this.PROJECTNAME = PROJECTNAME;
    }

    public String getISMULTUSER() {
        return ISMULTUSER;
    }

    public void setISMULTUSER(String ISMULTUSER) {
        this.ISMULTUSER = ISMULTUSER;
    }

    public String getPROJECTREMARK() {
        return PROJECTREMARK;
    }

    public void setPROJECTREMARK(String PROJECTREMARK) {
        this.PROJECTREMARK = PROJECTREMARK;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getLASTTIME() {
        return LASTTIME;
    }

    public void setLASTTIME(String LASTTIME) {
        this.LASTTIME = LASTTIME;
    }

    public String getPROJECTPWD() {
        return PROJECTPWD;
    }

    public void setPROJECTPWD(String PROJECTPWD) {
        this.PROJECTPWD = PROJECTPWD;
    }

    public String getPROJECTSHAREURL() {
        return PROJECTSHAREURL;
    }

    public void setPROJECTSHAREURL(String PROJECTSHAREURL) {
        this.PROJECTSHAREURL = PROJECTSHAREURL;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getIDENTITYSTATE() {
        return IDENTITYSTATE;
    }

    public void setIDENTITYSTATE(String IDENTITYSTATE) {
        this.IDENTITYSTATE = IDENTITYSTATE;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getVERSIONID() {
        return VERSIONID;
    }

    public void setVERSIONID(String VERSIONID) {
        this.VERSIONID = VERSIONID;
    }

    public String getVERSIONNAME() {
        return VERSIONNAME;
    }

    public void setVERSIONNAME(String VERSIONNAME) {
        this.VERSIONNAME = VERSIONNAME;
    }

    public int getTAGCOUNT() {
        return TAGCOUNT;
    }

    public void setTAGCOUNT(int TAGCOUNT) {
        this.TAGCOUNT = TAGCOUNT;
    }

    public int getTRACECOUNT() {
        return TRACECOUNT;
    }

    public void setTRACECOUNT(int TRACECOUNT) {
        this.TRACECOUNT = TRACECOUNT;
    }

    public int getTEAMWORKCOUT() {
        return TEAMWORKCOUT;
    }

    public void setTEAMWORKCOUT(int TEAMWORKCOUT) {
        this.TEAMWORKCOUT = TEAMWORKCOUT;
    }
}
