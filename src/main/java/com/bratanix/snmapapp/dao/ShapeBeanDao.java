/*
 * Persists ShapeBean objects in the SHAPE_BEAN table through greenDAO's AbstractDao, keyed by the
 * string shapeSpaceId. Data goes in through the bindValues overloads, which copy twenty getters
 * into statement slots 1 to 20. It comes out through readKey and the readEntity overloads, which
 * read cursor columns offset + 0 to offset + 19. Every column is TEXT and every field is a String,
 * so each value can be null on both the write path and the read path. The ordinals in Properties
 * tie the layouts together: a column's position and its cursor offset equal its ordinal, and its
 * bind index is the ordinal plus one.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.ShapeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SHAPE_BEAN".
*/
public class ShapeBeanDao extends AbstractDao<ShapeBean, String> {

    /**
     * Table name greenDAO uses for this DAO. createTable and dropTable repeat it as a literal, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "SHAPE_BEAN";

    /**
     * Properties of entity ShapeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Java property names are camelCase while column names are upper case with underscores, so
         * featureGeoJson is stored as FEATURE_GEO_JSON; queries built from these Property objects
         * refer to the column name. Only shapeSpaceId is the primary key.
         */
        public final static Property ShapeSpaceId = new Property(0, String.class, "shapeSpaceId", true, "SHAPE_SPACE_ID");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property ShapeType = new Property(2, String.class, "shapeType", false, "SHAPE_TYPE");
        public final static Property CategoryId = new Property(3, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property AttributeRecordId = new Property(4, String.class, "attributeRecordId", false, "ATTRIBUTE_RECORD_ID");
        /**
         * attributeJson and featureGeoJson are plain String properties, and this DAO stores and
         * returns their text unchanged without parsing it.
         */
        public final static Property AttributeJson = new Property(5, String.class, "attributeJson", false, "ATTRIBUTE_JSON");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property FeatureGeoJson = new Property(8, String.class, "featureGeoJson", false, "FEATURE_GEO_JSON");
        /**
         * Properties 9 to 14 are typed String even where their names suggest numbers. Their values
         * are stored as TEXT and come back as the same strings, with no numeric conversion in this
         * DAO.
         */
        public final static Property PointAltitude = new Property(9, String.class, "pointAltitude", false, "POINT_ALTITUDE");
        public final static Property LineLength = new Property(10, String.class, "lineLength", false, "LINE_LENGTH");
        public final static Property LineNumberOfNodes = new Property(11, String.class, "lineNumberOfNodes", false, "LINE_NUMBER_OF_NODES");
        public final static Property PolygonPI = new Property(12, String.class, "polygonPI", false, "POLYGON_PI");
        public final static Property PolygonTopCount = new Property(13, String.class, "polygonTopCount", false, "POLYGON_TOP_COUNT");
        public final static Property PolygonArea = new Property(14, String.class, "polygonArea", false, "POLYGON_AREA");
        public final static Property UserName = new Property(15, String.class, "userName", false, "USER_NAME");
        public final static Property UserId = new Property(16, String.class, "userId", false, "USER_ID");
        /**
         * createTime and lastTime are Strings in TEXT columns, so any ordering by these columns in
         * SQL is text ordering, not time ordering.
         */
        public final static Property CreateTime = new Property(17, String.class, "createTime", false, "CREATE_TIME");
        public final static Property LastTime = new Property(18, String.class, "lastTime", false, "LAST_TIME");
        public final static Property CommonDataStatus = new Property(19, String.class, "commonDataStatus", false, "COMMON_DATA_STATUS");
    }


    /**
     * The config supplies the table metadata and statements the base class works with; this form
     * gives the DAO no session.
     */
    public ShapeBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also passes the session to the base class.
     */
    public ShapeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error when SHAPE_BEAN already exists; with true
        // the statement does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only SHAPE_SPACE_ID has constraints (TEXT PRIMARY KEY NOT NULL); the other nineteen
        // columns accept NULL. No foreign keys are declared, so SQLite does not check PROJECT_ID
        // or CATEGORY_ID against any other table.
        db.execSQL("CREATE TABLE " + constraint + "\"SHAPE_BEAN\" (" + //
                "\"SHAPE_SPACE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: shapeSpaceId
                "\"PROJECT_ID\" TEXT," + // 1: projectId
                "\"SHAPE_TYPE\" TEXT," + // 2: shapeType
                "\"CATEGORY_ID\" TEXT," + // 3: categoryId
                "\"ATTRIBUTE_RECORD_ID\" TEXT," + // 4: attributeRecordId
                "\"ATTRIBUTE_JSON\" TEXT," + // 5: attributeJson
                "\"REMARK\" TEXT," + // 6: remark
                "\"NAME\" TEXT," + // 7: name
                "\"FEATURE_GEO_JSON\" TEXT," + // 8: featureGeoJson
                "\"POINT_ALTITUDE\" TEXT," + // 9: pointAltitude
                "\"LINE_LENGTH\" TEXT," + // 10: lineLength
                "\"LINE_NUMBER_OF_NODES\" TEXT," + // 11: lineNumberOfNodes
                "\"POLYGON_PI\" TEXT," + // 12: polygonPI
                "\"POLYGON_TOP_COUNT\" TEXT," + // 13: polygonTopCount
                "\"POLYGON_AREA\" TEXT," + // 14: polygonArea
                "\"USER_NAME\" TEXT," + // 15: userName
                "\"USER_ID\" TEXT," + // 16: userId
                "\"CREATE_TIME\" TEXT," + // 17: createTime
                "\"LAST_TIME\" TEXT," + // 18: lastTime
                "\"COMMON_DATA_STATUS\" TEXT);"); // 19: commonDataStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing; dropping also
        // deletes every stored shape row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHAPE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's DatabaseStatement
     * wrapper; the SQLiteStatement overload below must bind the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShapeBean entity) {
        // Clearing first matters because a statement object can be bound again for another entity.
        // Every field below is skipped when null, so without this step the earlier entity's value
        // would stay in that slot instead of SQL NULL.
        stmt.clearBindings();
 
        // Bind index equals ordinal plus one: shapeSpaceId (ordinal 0) goes to index 1, and
        // commonDataStatus (ordinal 19) goes to index 20.
        String shapeSpaceId = entity.getShapeSpaceId();
        if (shapeSpaceId != null) {
            stmt.bindString(1, shapeSpaceId);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String shapeType = entity.getShapeType();
        if (shapeType != null) {
            stmt.bindString(3, shapeType);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(4, categoryId);
        }
 
        String attributeRecordId = entity.getAttributeRecordId();
        if (attributeRecordId != null) {
            stmt.bindString(5, attributeRecordId);
        }
 
        String attributeJson = entity.getAttributeJson();
        if (attributeJson != null) {
            stmt.bindString(6, attributeJson);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        // Only a null reference leaves a slot unbound; any non-null string, however long, is bound
        // and stored as text.
        String featureGeoJson = entity.getFeatureGeoJson();
        if (featureGeoJson != null) {
            stmt.bindString(9, featureGeoJson);
        }
 
        String pointAltitude = entity.getPointAltitude();
        if (pointAltitude != null) {
            stmt.bindString(10, pointAltitude);
        }
 
        String lineLength = entity.getLineLength();
        if (lineLength != null) {
            stmt.bindString(11, lineLength);
        }
 
        String lineNumberOfNodes = entity.getLineNumberOfNodes();
        if (lineNumberOfNodes != null) {
            stmt.bindString(12, lineNumberOfNodes);
        }
 
        String polygonPI = entity.getPolygonPI();
        if (polygonPI != null) {
            stmt.bindString(13, polygonPI);
        }
 
        String polygonTopCount = entity.getPolygonTopCount();
        if (polygonTopCount != null) {
            stmt.bindString(14, polygonTopCount);
        }
 
        String polygonArea = entity.getPolygonArea();
        if (polygonArea != null) {
            stmt.bindString(15, polygonArea);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(16, userName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(17, userId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(18, createTime);
        }
 
        String lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindString(19, lastTime);
        }
 
        // Index 20 is the last parameter slot and matches the twentieth column in createTable.
        String commonDataStatus = entity.getCommonDataStatus();
        if (commonDataStatus != null) {
            stmt.bindString(20, commonDataStatus);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement directly.
     * Any change to one overload needs the identical change in the other, or the two write paths
     * will store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShapeBean entity) {
        stmt.clearBindings();
 
        // Uses the same layout as above: 1 for shapeSpaceId up to 20 for commonDataStatus, with
        // each null field left unbound after the clear.
        String shapeSpaceId = entity.getShapeSpaceId();
        if (shapeSpaceId != null) {
            stmt.bindString(1, shapeSpaceId);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String shapeType = entity.getShapeType();
        if (shapeType != null) {
            stmt.bindString(3, shapeType);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(4, categoryId);
        }
 
        String attributeRecordId = entity.getAttributeRecordId();
        if (attributeRecordId != null) {
            stmt.bindString(5, attributeRecordId);
        }
 
        String attributeJson = entity.getAttributeJson();
        if (attributeJson != null) {
            stmt.bindString(6, attributeJson);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String featureGeoJson = entity.getFeatureGeoJson();
        if (featureGeoJson != null) {
            stmt.bindString(9, featureGeoJson);
        }
 
        String pointAltitude = entity.getPointAltitude();
        if (pointAltitude != null) {
            stmt.bindString(10, pointAltitude);
        }
 
        String lineLength = entity.getLineLength();
        if (lineLength != null) {
            stmt.bindString(11, lineLength);
        }
 
        String lineNumberOfNodes = entity.getLineNumberOfNodes();
        if (lineNumberOfNodes != null) {
            stmt.bindString(12, lineNumberOfNodes);
        }
 
        String polygonPI = entity.getPolygonPI();
        if (polygonPI != null) {
            stmt.bindString(13, polygonPI);
        }
 
        String polygonTopCount = entity.getPolygonTopCount();
        if (polygonTopCount != null) {
            stmt.bindString(14, polygonTopCount);
        }
 
        String polygonArea = entity.getPolygonArea();
        if (polygonArea != null) {
            stmt.bindString(15, polygonArea);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(16, userName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(17, userId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(18, createTime);
        }
 
        String lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindString(19, lastTime);
        }
 
        String commonDataStatus = entity.getCommonDataStatus();
        if (commonDataStatus != null) {
            stmt.bindString(20, commonDataStatus);
        }
    }

    /**
     * Reads only the key column at offset + 0; a NULL key comes back as null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new ShapeBean from a cursor row in which this table's columns start at offset, so
     * the same code works when they are not the first columns of the row. The twenty constructor
     * arguments are positional and must stay in ordinal order.
     */
    @Override
    public ShapeBean readEntity(Cursor cursor, int offset) {
        ShapeBean entity = new ShapeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // shapeSpaceId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shapeType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // attributeRecordId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // attributeJson
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // featureGeoJson
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pointAltitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lineLength
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lineNumberOfNodes
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // polygonPI
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // polygonTopCount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // polygonArea
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // createTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lastTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // commonDataStatus
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance in place. Each column is checked with isNull
     * first, so a NULL column sets the field to null and never leaves a stale value.
     */
    @Override
    public void readEntity(Cursor cursor, ShapeBean entity, int offset) {
        entity.setShapeSpaceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShapeType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAttributeRecordId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttributeJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFeatureGeoJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPointAltitude(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLineLength(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLineNumberOfNodes(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPolygonPI(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPolygonTopCount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPolygonArea(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLastTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCommonDataStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /**
     * The key is the entity's own shapeSpaceId, not SQLite's rowid, so rowId is ignored; a
     * shapeSpaceId that was null before the insert stays null.
     */
    @Override
    protected final String updateKeyAfterInsert(ShapeBean entity, long rowId) {
        return entity.getShapeSpaceId();
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(ShapeBean entity) {
        if(entity != null) {
            return entity.getShapeSpaceId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
     * entity. A null shapeSpaceId means the entity has no key.
     */
    @Override
    public boolean hasKey(ShapeBean entity) {
        return entity.getShapeSpaceId() != null;
    }

    /**
     * Returns true; ShapeBean exposes the setters that the in-place readEntity above relies on.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
