/*
 * Records one partner data entry as four strings: id, partner name, update time and owning project
 * id. It has no setters, so the values stay exactly as the constructor received them.
 */
package com.bratanix.snmapapp.bean.jsonbean;

public class ViewPartnerDataBean {

	public ViewPartnerDataBean(String id, String partnerName, String updateTime, String belongProjectId){
		this.id = id;
		this.partnerName = partnerName;
		this.updateTime = updateTime;
		this.belongProjectId = belongProjectId;
	}

	private String id;
	private String partnerName;
	private String updateTime;
	private String belongProjectId;

	public String getId() {
		return id;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getBelongProjectId() {
		return belongProjectId;
	}
}
