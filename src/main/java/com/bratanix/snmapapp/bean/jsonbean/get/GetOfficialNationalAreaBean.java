/*
 * Holds one area record with two strings BM and MC, longitude and latitude as doubles, and an
 * integer LEVEL. All five fields are private and readable only through getters.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

public class GetOfficialNationalAreaBean {

	//	"BM": "7b03a78556cd4d67b235c7a7f299428a",
//			"LNG": 114.937585,
//			"LAT": 27.621535,
//			"LEVEL": 7,
//			"MC": "安福县"

	private String BM;
	private double LNG;
	private double LAT;
	private int LEVEL;
	private String MC;

	public String getMC() {
		return MC;
	}

	public String getBM() {
		return BM;
	}

	public double getLNG() {
		return LNG;
	}

	public double getLAT() {
		return LAT;
	}

	public int getLEVEL() {
		return LEVEL;
	}
}
