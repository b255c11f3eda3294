/*
 * Carries a batch of spatial data: a list of DATASPACEDTOBean entries, a list of strings under
 * DELETEDATASPACELIST and a boolean ISDELETEPROJECT. Each entry groups one shape record
 * (DATASPACEBean) with its property rows (DATAPROPERTYLISTBean) and attached files (DATAFILEBean).
 * The outer class and DATAFILEBean have only getters. The shape and property beans also have
 * all-argument constructors, so they can be built in code. Every measurement, count and time
 * inside is kept as a String, so callers must parse numbers themselves.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import java.util.List;

public class GetShapeInfoJsonBean {


	/**
	 * 收集数据编号（即图形空间数据ID）
	 * 0	String	对应图形空间数据DATASPACE ID
	 * ID	String	ID
	 * PROJECTID	String	项目ID
	 * SPACEDATAID	String	空间数据ID
	 * USERID	String	用户ID
	 * USERNAME	String	用户名称
	 * DATAINFO	String	属性名称 属性值 ###
	 */
	/**
	 * 文件信息
	 * 0	String	对应图形空间数据DATASPACE ID
	 * ID	String	ID
	 * PROJECTID	String	项目ID
	 * DATACOLLECTID	String	空间数据ID
	 * USERID	String	用户ID
	 * USERNAME	String	用户名称
	 * FILENAME	String	文件名称
	 * FILEPATH	String	文件路径
	 * FILETYPE	String	文件类型
	 * FILESIZE	String	文件大小
	 * RKSJ	String	录入时间
	 * TYPE	String	类型
	 */

	private List<DATASPACEDTOBean> DATASPACEDTO;
	/**
	 * Nothing in this class links these strings to the DATASPACEDTO entries; any matching is left
	 * to the caller.
	 */
	private List<String> DELETEDATASPACELIST;
	/**
	 * A primitive boolean, so it reads false whenever it was never set.
	 */
	private boolean ISDELETEPROJECT;

	public boolean isISDELETEPROJECT() {
		return ISDELETEPROJECT;
	}

	public List<String> getDELETEDATASPACELIST() {
		return DELETEDATASPACELIST;
	}

	public List<DATASPACEDTOBean> getDATASPACEDTO() {
		return DATASPACEDTO;
	}

	public static class DATASPACEDTOBean {
		private DATASPACEBean DATASPACE;
		private List<DATAPROPERTYLISTBean> DATAPROPERTYLIST;
		/**
		 * The field is named PROPERTYFILELIST but holds DATAFILEBean items. Those items carry
		 * DATACOLLECTID, whereas property rows carry SPACEDATAID.
		 */
		private List<DATAFILEBean> PROPERTYFILELIST;

		/**
		 * ID : 1c3c770f77d4470da78e41b8306a692f
		 * PROJECTID : d59b8d682f1b4ee28eb9f7baadb3f387
		 * NAME : 商业标杆
		 * GEOJSON : [114.93758500000001,27.621535]
		 * GEOTYPE :
		 * 都可以为空 PI：周长；TOPCOUNT：顶点个数；AREA：面积；TYPEID：类型ID
		 * PI : 0
		 * TOPCOUNT : 1
		 * AREA : 0
		 * ALTITUDE : 量测高程
		 * LINELENGTH : 0
		 * NUMBEROFNODES : 线标绘节点个数
		 * TYPEID : 0
		 * LASTTIME : 最后更新时间
		 * RKSJ : 录入时间
		 */

		public DATASPACEBean getDATASPACE() {
			return DATASPACE;
		}

		public List<DATAPROPERTYLISTBean> getDATAPROPERTYLIST() {
			return DATAPROPERTYLIST;
		}

		public List<DATAFILEBean> getPROPERTYFILELIST() {
			return PROPERTYFILELIST;
		}

		/**
		 * A file attachment row with no constructor or setters. Its fields can only be filled by
		 * reflection, such as a JSON mapper, and are otherwise null.
		 */
		public static class DATAFILEBean {

			private String ID;
			private String PROJECTID;
			private String DATACOLLECTID;
			private String USERID;
			private String USERNAME;
			private String FILENAME;
			private String FILEPATH;
			private String FILETYPE;
			/**
			 * FILESIZE is text, so convert it before doing any size arithmetic or comparison.
			 */
			private String FILESIZE;
			private String RKSJ;
			private String TYPE;
			private String CREATETIME;

			public String getID() {
				return ID;
			}

			public String getPROJECTID() {
				return PROJECTID;
			}

			public String getDATACOLLECTID() {
				return DATACOLLECTID;
			}

			public String getUSERID() {
				return USERID;
			}

			public String getUSERNAME() {
				return USERNAME;
			}

			public String getFILENAME() {
				return FILENAME;
			}

			public String getFILEPATH() {
				return FILEPATH;
			}

			public String getFILETYPE() {
				return FILETYPE;
			}

			public String getFILESIZE() {
				return FILESIZE;
			}

			public String getRKSJ() {
				return RKSJ;
			}

			public String getTYPE() {
				return TYPE;
			}

			public String getCREATETIME() {
				return CREATETIME;
			}
		}

		public static class DATAPROPERTYLISTBean {
			/**
			 * Takes nine Strings in the same order as the fields. Because every argument is a
			 * String, two swapped arguments still compile and store the wrong values, so check
			 * positions at each call site.
			 */
			public DATAPROPERTYLISTBean(String ID, String PROJECTID, String SPACEDATAID, String USERID, String USERNAME, String DATAINFO, String RKSJ, String REMARK, String LASTTIME){
				this.ID = ID;
				this.PROJECTID = PROJECTID;
				this.SPACEDATAID = SPACEDATAID;
				this.USERID = USERID;
				this.USERNAME = USERNAME;
				this.DATAINFO = DATAINFO;
				this.RKSJ = RKSJ;
				this.REMARK = REMARK;
				this.LASTTIME = LASTTIME;
			}
			/**
			 * 收集数据编号（即图形空间数据ID）
			 * 0	String	对应图形空间数据DATASPACE ID
			 * ID	String	ID
			 * PROJECTID	String	项目ID
			 * SPACEDATAID	String	空间数据ID
			 * USERID	String	用户ID
			 * USERNAME	String	用户名称
			 * DATAINFO	String	属性名称 属性值 ###
			 */

			private String ID;
			private String PROJECTID;
			private String SPACEDATAID;
			private String USERID;
			private String USERNAME;
			private String DATAINFO;
			private String RKSJ;
			private String REMARK;
			private String LASTTIME;


			public String getID() {
				return ID;
			}

			public String getPROJECTID() {
				return PROJECTID;
			}

			public String getSPACEDATAID() {
				return SPACEDATAID;
			}

			public String getUSERID() {
				return USERID;
			}

			public String getUSERNAME() {
				return USERNAME;
			}

			public String getDATAINFO() {
				return DATAINFO;
			}

			public String getRKSJ() {
				return RKSJ;
			}

			public String getREMARK() {
				return REMARK;
			}

			public String getLASTTIME() {
				return LASTTIME;
			}
		}

		/**
		 * One shape record whose geometry is kept in GEOJSON as text, e.g.
		 * [114.93758500000001,27.621535] for a single point in the example above. The coordinates
		 * are not parsed here.
		 */
		public static class DATASPACEBean {

			/**
			 * Takes all seventeen fields as Strings in field order, with GEOTYPE before GEOJSON.
			 * Since every argument is a String, a swapped pair compiles silently and stores the
			 * wrong values. The lower-case rksj parameter is the one that fills RKSJ.
			 */
			public DATASPACEBean(String ID, String PROJECTID, String NAME, String GEOTYPE, String GEOJSON, String TYPEID, String ALTITUDE,
								 String LINELENGTH, String NUMBEROFNODES, String PI, String TOPCOUNT, String AREA, String USERID,
								 String USERNAME, String CREATETIME, String LASTTIME, String rksj){
				this.ID = ID;
				this.PROJECTID = PROJECTID;
				this.NAME = NAME;
				this.GEOTYPE = GEOTYPE;
				this.GEOJSON = GEOJSON;
				this.TYPEID = TYPEID;
				this.ALTITUDE = ALTITUDE;
				this.LINELENGTH = LINELENGTH;
				this.NUMBEROFNODES = NUMBEROFNODES;
				this.PI = PI;
				this.TOPCOUNT = TOPCOUNT;
				this.AREA = AREA;
				this.USERID = USERID;
				this.USERNAME = USERNAME;
				this.CREATETIME = CREATETIME;
				this.LASTTIME = LASTTIME;
				this.RKSJ = rksj;
			}


			private String ID;
			private String PROJECTID;
			private String NAME;
			private String GEOTYPE;
			private String GEOJSON;
			private String TYPEID;
			private String ALTITUDE;
			private String LINELENGTH;
			private String NUMBEROFNODES;
			private String PI;
			private String TOPCOUNT;
			private String AREA;
			private String USERID;
			private String USERNAME;
			private String CREATETIME;
			private String LASTTIME;
			private String RKSJ;

			public String getID() {
				return ID;
			}

			public String getPROJECTID() {
				return PROJECTID;
			}

			public String getNAME() {
				return NAME;
			}

			public String getGEOJSON() {
				return GEOJSON;
			}

			public String getGEOTYPE() {
				return GEOTYPE;
			}

			public String getPI() {
				return PI;
			}

			public String getTOPCOUNT() {
				return TOPCOUNT;
			}

			public String getAREA() {
				return AREA;
			}

			public String getTYPEID() {
				return TYPEID;
			}

			public String getALTITUDE() {
				return ALTITUDE;
			}

			public String getLINELENGTH() {
				return LINELENGTH;
			}

			public String getNUMBEROFNODES() {
				return NUMBEROFNODES;
			}

			public String getUSERID() {
				return USERID;
			}

			public String getUSERNAME() {
				return USERNAME;
			}

			public String getCREATETIME() {
				return CREATETIME;
			}

			public String getLASTTIME() {
				return LASTTIME;
			}

			public String getRKSJ() {
				return RKSJ;
			}
		}
	}
}
