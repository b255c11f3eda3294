/*
 * Bundles one project type record, its list of property records and a
 * MapStyleForPointLinePolygonBean into a single object, and all three parts are set only through
 * the constructor. The two nested static classes hold the record and its properties. All fields
 * are private and have no getters, so they can be read only through reflection. A reflection-based
 * serializer would use the field names exactly as written as its keys, so renaming a field changes
 * that output.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;

import java.util.List;

/**
 * 属于上传项目模板和类别修改编辑属性的对象
 */
public class UploadAddOrEditProjectTypeJsonBean {
    /**
     * Stores the given references directly, so a null or empty property list is kept exactly as
     * passed.
     */
    public UploadAddOrEditProjectTypeJsonBean(PROJECTTYPEBean projectTypeBean,
                                              List<TYPEPROPERTYBEAN> typeproperty,
                                              MapStyleForPointLinePolygonBean typeStyle) {
        this.ProjectType = projectTypeBean;
        this.TypeProperty = typeproperty;
        this.TypeStyle = typeStyle;
    }

    private PROJECTTYPEBean ProjectType;
    private List<TYPEPROPERTYBEAN> TypeProperty;
    private MapStyleForPointLinePolygonBean TypeStyle;

    public static class PROJECTTYPEBean {
        /**
         * Takes LEVEL and SORT as int values, unlike TYPEPROPERTYBEAN, whose SORT is a String.
         */
        public PROJECTTYPEBean(String ID, String TYPE, String POINTNAME, String PROJECTID, String USERID, int LEVEL, String ISLAST, String PID, String COMMONID, String IFDEFAULT, int SORT) {
            this.ID = ID;
            this.TYPE = TYPE;
            this.POINTNAME = POINTNAME;
            this.PROJECTID = PROJECTID;
            this.USERID = USERID;
            this.LEVEL = LEVEL;
            this.ISLAST = ISLAST;
            this.PID = PID;
            this.COMMONID = COMMONID;
            this.IFDEFAULT = IFDEFAULT;
            this.SORT = SORT;
        }

        private String ID;
        private String TYPE;
        private String POINTNAME;
        private String PROJECTID;
        private String USERID;
        private int LEVEL;
        private String ISLAST;
        private String PID;
        private String COMMONID;
        private String IFDEFAULT;
        private int SORT;
    }

    public static class TYPEPROPERTYBEAN {
        /**
         * Every argument, SORT included, is a String. TYPEID is set independently here and is not
         * tied to any PROJECTTYPEBean's ID.
         */
        public TYPEPROPERTYBEAN(String ID, String PROPERTYNAME, String PROPERTYNAMEEN, String TYPEID, String USERID, String PROPERTYTYPE, String IFFILL, String CHOOSEDICID, String SELECT2UNIT, String SORT) {
            this.ID = ID;
            this.PROPERTYNAME = PROPERTYNAME;
            this.PROPERTYNAMEEN = PROPERTYNAMEEN;
            this.TYPEID = TYPEID;
            this.USERID = USERID;
            this.PROPERTYTYPE = PROPERTYTYPE;
            this.IFFILL = IFFILL;
            this.CHOOSEDICID = CHOOSEDICID;
            this.SELECT2UNIT = SELECT2UNIT;
            this.SORT = SORT;
        }

        private String ID;
        private String PROPERTYNAME;
        private String PROPERTYNAMEEN;
        private String TYPEID;
        private String USERID;
        private String PROPERTYTYPE;
        private String IFFILL;
        /**
         * The annotation only warns code that uses the field; the constructor still assigns it
         * like any other field.
         */
        @Deprecated
        private String CHOOSEDICID;
        private String SELECT2UNIT;
        private String SORT;
    }
}
