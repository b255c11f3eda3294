/*
 * Holds one search result: a string count, the matched PoisBean list, and the query's keyword,
 * layer and version strings along with two int counters. toString prints only count and pois, so
 * the other fields never appear in logs built from it.
 */
package com.bratanix.snmapapp.bean.jsonbean;

import com.bratanix.snmapapp.bean.dbbean.PoisBean;

import java.util.List;

public class SearchPoiBean {

	public String count;
	public List<PoisBean> pois;
	public String mclayer;
	public String keyWord;
	public String searchversion;
	public String engineversion;
	public String dataversion;
	public int landmarkcount;
	public int resultType;

	@Override
	public String toString() {
		return "SearchPoiBean{" +
				"count='" + count + '\'' +
				", pois=" + pois +
				'}';
	}
}
