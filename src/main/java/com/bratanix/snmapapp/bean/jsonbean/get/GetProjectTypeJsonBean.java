/*
 * Groups one project type: a PROJECTTYPEBean record, a list of MapStyleForPointLinePolygonBean
 * styles and a list of TYPEPROPERTYBEAN property definitions. All three parts are private and have
 * only getters, so this class never builds or changes them.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;

import java.util.List;

public class GetProjectTypeJsonBean {

	private PROJECTTYPEBean PROJECTTYPE;
	private List<MapStyleForPointLinePolygonBean> TYPESTYLE;
	private List<TYPEPROPERTYBEAN> TYPEPROPERTY;


	public PROJECTTYPEBean getPROJECTTYPE() {
		return PROJECTTYPE;
	}

	public List<TYPEPROPERTYBEAN> getTYPEPROPERTY() {
		return TYPEPROPERTY;
	}

	public List<MapStyleForPointLinePolygonBean> getTYPESTYLE() {
		return TYPESTYLE;
	}

	/**
	 * Type record held mostly as strings. LEVEL is the only int field, while SORT stays a string,
	 * so sorting on it as text puts "10" before "9".
	 */
	public static class PROJECTTYPEBean {

		private String SORT;
		private String TYPE;
		private String ID;
		private String POINTNAME;
		private String PROJECTID;
		private String USERID;
		private String IFDEFAULT;
		private int LEVEL;
		private String PID;
		private String COMMONID;
		private String ISLAST;

		public String getSORT() {
			return SORT;
		}

		public String getTYPE() {
			return TYPE;
		}

		public String getID() {
			return ID;
		}

		public String getPOINTNAME() {
			return POINTNAME;
		}

		public String getPROJECTID() {
			return PROJECTID;
		}

		public String getUSERID() {
			return USERID;
		}

		public String getIFDEFAULT() {
			return IFDEFAULT;
		}

		public int getLEVEL() {
			return LEVEL;
		}

		public String getPID() {
			return PID;
		}

		public String getCOMMONID() {
			return COMMONID;
		}

		public String getISLAST() {
			return ISLAST;
		}
	}


	//	ID	String	ID
//	PROPERTYNAME	String	属性名称
//	PROPERTYNAMEEN	String	属性名称英文
//	TYPEID	String	类型ID
//	USERID	String	用户ID
	public static class TYPEPROPERTYBEAN {

		private String ID;
		private String PROPERTYNAME;
		private String PROPERTYNAMEEN;
		private String TYPEID;
		private String USERID;
		/**
		 * PROPERTYTYPE, IFFILL and SELECT2UNIT stay raw strings; no conversion happens in this
		 * class.
		 */
		private String PROPERTYTYPE;
		private String IFFILL;
		@Deprecated
		private String CHOOSEDICID;
		private String SELECT2UNIT;
		private String SORT;

		public String getID() {
			return ID;
		}

		public String getPROPERTYNAME() {
			return PROPERTYNAME;
		}

		public String getPROPERTYNAMEEN() {
			return PROPERTYNAMEEN;
		}

		public String getTYPEID() {
			return TYPEID;
		}

		public String getUSERID() {
			return USERID;
		}

		public String getPROPERTYTYPE() {
			return PROPERTYTYPE;
		}

		public String getIFFILL() {
			return IFFILL;
		}

		@Deprecated
		public String getCHOOSEDICID() {
			return CHOOSEDICID;
		}

		public String getSELECT2UNIT() {
			return SELECT2UNIT;
		}

		public String getSORT() {
			return SORT;
		}
	}
}
