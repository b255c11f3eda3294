/*
 * Holds a task area's id, name and range, but only AREARANGE can be read through a getter.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

public class GetTeakWorkTaskAreaJsonBean {

	private String AREAID;
	private String AREANAME;
	private String AREARANGE;

	public String getAREARANGE() {
		return AREARANGE;
	}
}
