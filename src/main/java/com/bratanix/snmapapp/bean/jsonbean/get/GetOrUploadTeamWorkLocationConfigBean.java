/*
 * Holds one user's team-work location setting for a project: user id, project id, STATE and
 * ISVIEWFRIEND, all strings. There are no setters, so the values stay as the constructor received
 * them.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

public class GetOrUploadTeamWorkLocationConfigBean {

	/**
	 * Flag values are the strings "0" and "1", so compare them with equals, not ==.
	 */
	public static final String IS_VALUE_FALSE = "0";
	public static final String IS_VALUE_TRUE = "1";

	public GetOrUploadTeamWorkLocationConfigBean(String USERID, String PROJECTID, String STATE, String ISVIEWFRIEND){
		this.USERID = USERID;
		this.PROJECTID = PROJECTID;
		this.STATE = STATE;
		this.ISVIEWFRIEND = ISVIEWFRIEND;
	}

	private String USERID;
	private String PROJECTID;
	private String STATE;
	private String ISVIEWFRIEND;

	public String getUSERID() {
		return USERID;
	}

	public String getPROJECTID() {
		return PROJECTID;
	}

	public String getSTATE() {
		return STATE;
	}

	public String getISVIEWFRIEND() {
		return ISVIEWFRIEND;
	}
}
