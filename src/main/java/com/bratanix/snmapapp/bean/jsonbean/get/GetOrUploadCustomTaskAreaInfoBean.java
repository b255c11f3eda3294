/*
 * Describes one custom task area as five strings: id, project id, area name, area range and
 * creation time. It can be built whole through the five-argument constructor, or empty and then
 * filled with the setters. It implements Serializable, so instances can be written out and read
 * back as a whole.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import java.io.Serializable;

public class GetOrUploadCustomTaskAreaInfoBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after compatible field
	 * changes. Changing it makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1258663458390997792L;

	public GetOrUploadCustomTaskAreaInfoBean(String ID, String PROJECTID, String AREANAME, String AREARANGE, String CREATETIME){
		this.ID = ID;
		this.PROJECTID = PROJECTID;
		this.AREANAME = AREANAME;
		this.AREARANGE = AREARANGE;
		this.CREATETIME = CREATETIME;
	}

	/**
	 * All five fields stay null until the matching setters run.
	 */
	public GetOrUploadCustomTaskAreaInfoBean(){}

	private String ID;
	private String PROJECTID;
	private String AREANAME;
	private String AREARANGE;
	private String CREATETIME;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setPROJECTID(String PROJECTID) {
		this.PROJECTID = PROJECTID;
	}

	public void setAREANAME(String AREANAME) {
		this.AREANAME = AREANAME;
	}

	public void setAREARANGE(String AREARANGE) {
		this.AREARANGE = AREARANGE;
	}

	public void setCREATETIME(String CREATETIME) {
		this.CREATETIME = CREATETIME;
	}

	public String getID() {
		return ID;
	}

	public String getPROJECTID() {
		return PROJECTID;
	}

	public String getAREANAME() {
		return AREANAME;
	}

	public String getAREARANGE() {
		return AREARANGE;
	}

	public String getCREATETIME() {
		return CREATETIME;
	}
}
