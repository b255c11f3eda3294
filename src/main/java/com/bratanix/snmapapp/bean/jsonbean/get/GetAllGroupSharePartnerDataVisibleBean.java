/*
 * Wraps the single string flag IFVISIBLEINGROUP, which can only be read through its getter.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

public class GetAllGroupSharePartnerDataVisibleBean {

	//"IFVISIBLEINGROUP": --是否允许组员共享数据 0：不允许 1：允许

	public String getIFVISIBLEINGROUP() {
		return IFVISIBLEINGROUP;
	}

	private String IFVISIBLEINGROUP;
}
