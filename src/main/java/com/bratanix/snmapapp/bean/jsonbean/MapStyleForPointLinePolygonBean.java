/*
 * Carries one drawing style as strings: line colour, form, opacity and width, fill colour and area
 * opacity, and a set of image fields. Three nested enums turn string codes into display values:
 * icon type names, pixel sizes and anchor position words. Each lookup scans its enum's values in
 * declaration order. When the code is null, empty or matches nothing, the lookup falls back to a
 * fixed member, so it never returns null. Only ID, TYPE and TYPEID have setters. The other fields
 * have no setters in this class and are set by the constructors.
 */
package com.bratanix.snmapapp.bean.jsonbean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MapStyleForPointLinePolygonBean {

	private String ID;
	private String TYPE;
	private String TYPEID;
	private String COLOR;
	private String LINEFORM;
	private String LINEOPACITY;
	private String LINEWIDE;
	private String FILLCOLOR;
	private String AREAOPACITY;
	private String IMAGEPATH;
	private String IMAGEPATH_EX;
	private String SOURCENO;
	private String SOURCETYPE;
	private String IFCUSTOM;
	private String IMAGEHEIGHT;
	private String IMAGEWIDTH;
	private String ALIGN;
	private String IMAGESIZE;

	/**
	 * Flags are kept as the strings "0" and "1" rather than booleans, so compare them with equals.
	 */
	public static final String IS_VALUE_FALSE = "0";
	public static final String IS_VALUE_TRUE = "1";

	//0 基础图标 1 行业图标 2 动态图标 3 自定义图标
	public enum IconTypes {
		ICON_TYPE_基础图标("0", "基础图标"),
		ICON_TYPE_行业图标("1", "行业图标"),
		ICON_TYPE_动态图标("2", "动态图标"),
		ICON_TYPE_自定义图标("3", "自定义图标");

		private String code;
		private String iconTypeName;

		IconTypes(String code, String iconTypeName){
			this.code = code;
			this.iconTypeName = iconTypeName;
		}

		public String getCode() {
			return code;
		}

		public String getIconTypeName() {
			return iconTypeName;
		}

		/**
		 * Compares the code against each member's code with equals and returns the first match.
		 * For example, "2" gives the third member's name, while null, "" or "9" all fall through
		 * to the first member's name.
		 */
		public static String getIconTypeNameByCode(String code){
			if (!TextUtils.isEmpty(code)) {
				IconTypes[] iconTypes = IconTypes.values();
				for (IconTypes iconType : iconTypes) {
					if (iconType.getCode().equals(code))
						return iconType.getIconTypeName();
				}
			}
			return ICON_TYPE_基础图标.getIconTypeName();
		}

		/**
		 * Reverse of getIconTypeNameByCode, matching on the exact name string. An unknown or empty
		 * name yields "0", so a typo reads as the first icon type rather than as an error.
		 */
		public static String getCodeByIconTypeName(String iconTypeName){
			if (!TextUtils.isEmpty(iconTypeName)) {
				IconTypes[] iconTypes = IconTypes.values();
				for (IconTypes iconType : iconTypes) {
					if (iconType.getIconTypeName().equals(iconTypeName))
						return iconType.getCode();
				}
			}
			return ICON_TYPE_基础图标.getCode();
		}

		/**
		 * Builds a new list on each call, in declaration order. Position i therefore holds the
		 * name whose code is i, e.g. index 3 holds the name for code "3".
		 */
		public static List<String> getAllIconTypeNameList(){
			List<String> list = new ArrayList<>();
			IconTypes[] iconTypes = IconTypes.values();
			for (IconTypes iconType : iconTypes) {
				list.add(iconType.getIconTypeName());
			}
			return list;
		}

	}

	//0 32PX  1 24PX
	public enum ShowSizes {
		SHOW_SIZE_32PX("0", 32),
		SHOW_SIZE_24PX("1", 24);

		private String code;
		private int size;

		ShowSizes(String code, int size){
			this.code = code;
			this.size = size;
		}

		public String getCode() {
			return code;
		}

		public int getSize() {
			return size;
		}

		/**
		 * Code "1" gives 24. Code "0", null, "" or any unmatched code gives 32.
		 */
		public static int getSizeByCode(String code){
			if (!TextUtils.isEmpty(code)) {
				ShowSizes[] showSizes = ShowSizes.values();
				for (ShowSizes showSize : showSizes) {
					if (showSize.getCode().equals(code))
						return showSize.getSize();
				}
			}

			return SHOW_SIZE_32PX.getSize();

		}

	}


	//0 中心  1 左上角 2 左下角 3 右上角 4 右下角 5 正下方
	public enum ShowLocations {
		SHOW_LOCATION_中心("0", "center"),
		SHOW_LOCATION_左上("1", "top-left"),
		SHOW_LOCATION_左下("2", "bottom-left"),
		SHOW_LOCATION_右上("3", "top-right"),
		SHOW_LOCATION_右下("4", "bottom-right"),
		SHOW_LOCATION_下("5", "bottom");


		private String code;
		private String locationValue;


		ShowLocations(String code, String locationValue){
			this.code = code;
			this.locationValue = locationValue;
		}

		public String getCode() {
			return code;
		}

		public String getLocationValue() {
			return locationValue;
		}

		/**
		 * The fallback is the "bottom" member with code "5", not "center" with code "0". For
		 * example, an empty code gives "bottom" and "4" gives "bottom-right".
		 */
		public static String getLocationValueByCode(String code){
			if (!TextUtils.isEmpty(code)) {
				ShowLocations[] showLocationses = ShowLocations.values();
				for (ShowLocations showLocations : showLocationses) {
					if (showLocations.getCode().equals(code))
						return showLocations.getLocationValue();
				}
			}

			return SHOW_LOCATION_下.getLocationValue();
		}

	}

	public static final String LINE_FORM_实线 = "1";
	public static final String LINE_FORM_虚线 = "2";

	/**
	 * Leaves every field null until JSON or the setters fill it.
	 */
	public MapStyleForPointLinePolygonBean(){};

	/**
	 * Line-only style: the fill and image fields stay null.
	 */
	public MapStyleForPointLinePolygonBean(String COLOR, String LINEFORM, String LINEOPACITY, String LINEWIDE){
		this.COLOR = COLOR;
		this.LINEFORM = LINEFORM;
		this.LINEOPACITY = LINEOPACITY;
		this.LINEWIDE = LINEWIDE;
	}

	/**
	 * Line style plus fill colour and area opacity, for filled shapes. The image fields stay null.
	 */
	public MapStyleForPointLinePolygonBean(String COLOR, String LINEFORM, String LINEOPACITY,
										   String LINEWIDE, String FILLCOLOR, String AREAOPACITY){
		this.COLOR = COLOR;
		this.LINEFORM = LINEFORM;
		this.LINEOPACITY = LINEOPACITY;
		this.LINEWIDE = LINEWIDE;
		this.FILLCOLOR = FILLCOLOR;
		this.AREAOPACITY = AREAOPACITY;
	}

	/**
	 * Image-only style: the colour, line and fill fields stay null, so readers of getCOLOR must
	 * handle null for beans built this way.
	 */
	public MapStyleForPointLinePolygonBean(String IMAGEPATH, String IMAGEPATH_EX, String SOURCENO, String SOURCETYPE,
										   String IFCUSTOM, String IMAGEHEIGHT, String IMAGEWIDTH, String ALIGN, String IMAGESIZE){
		this.IMAGEPATH = IMAGEPATH;
		this.IMAGEPATH_EX = IMAGEPATH_EX;
		this.SOURCENO = SOURCENO;
		this.SOURCETYPE = SOURCETYPE;
		this.IFCUSTOM = IFCUSTOM;
		this.IMAGEHEIGHT = IMAGEHEIGHT;
		this.IMAGEWIDTH = IMAGEWIDTH;
		this.ALIGN = ALIGN;
		this.IMAGESIZE = IMAGESIZE;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}

	public void setTYPEID(String TYPEID) {
		this.TYPEID = TYPEID;
	}

	public String getID() {
		return ID;
	}

	public String getTYPE() {
		return TYPE;
	}

	public String getTYPEID() {
		return TYPEID;
	}

	public String getIMAGEPATH() {
		return IMAGEPATH;
	}

	public String getIMAGEPATH_EX() {
		return IMAGEPATH_EX;
	}

	public String getSOURCENO() {
		return SOURCENO;
	}

	public String getSOURCETYPE() {
		return SOURCETYPE;
	}

	public String getIFCUSTOM() {
		return IFCUSTOM;
	}

	public String getIMAGEHEIGHT() {
		return IMAGEHEIGHT;
	}

	public String getIMAGEWIDTH() {
		return IMAGEWIDTH;
	}

	public String getALIGN() {
		return ALIGN;
	}

	public String getIMAGESIZE() {
		return IMAGESIZE;
	}

	public String getCOLOR() {
		return COLOR;
	}

	public String getLINEFORM() {
		return LINEFORM;
	}

	public String getLINEOPACITY() {
		return LINEOPACITY;
	}

	public String getLINEWIDE() {
		return LINEWIDE;
	}

	public String getFILLCOLOR() {
		return FILLCOLOR;
	}

	public String getAREAOPACITY() {
		return AREAOPACITY;
	}
}
