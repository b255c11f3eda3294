/*
 * Forms a tree of professions: each node has an ID, a name, a description, and CHILDREN of the
 * same type. Walking the tree therefore means recursing until a node's CHILDREN is null or empty.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import java.util.List;

public class GetSystemProfessionVersionBean {

	private String ID;
	private String PROFESSIONNAME;
	private List<GetSystemProfessionVersionBean> CHILDREN;

	public String getID() {
		return ID;
	}

	public String getPROFESSIONNAME() {
		return PROFESSIONNAME;
	}

	public String getPROFESSIONDESCRIPTION() {
		return PROFESSIONDESCRIPTION;
	}

	private String PROFESSIONDESCRIPTION;

	public List<GetSystemProfessionVersionBean> getCHILDREN() {
		return CHILDREN;
	}

}
