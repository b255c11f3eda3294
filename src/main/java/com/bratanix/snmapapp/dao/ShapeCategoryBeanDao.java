/*
 * Stores ShapeCategoryBean objects in the SHAPE_CATEGORY_BEAN table through greenDAO's
 * AbstractDao, keyed by the string id. The bindValues overloads copy getters into statement slots
 * 1 to 13, and readKey and the readEntity overloads read cursor columns offset + 0 to offset + 12.
 * A column's ordinal in Properties is its position in createTable and its cursor offset, and its
 * bind index is the ordinal plus one. Two fields, level and sort, are int rather than String. They
 * are bound and read without null handling, and level sits in the middle of the row, so the string
 * pattern around it must keep the correct indexes.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SHAPE_CATEGORY_BEAN".
*/
public class ShapeCategoryBeanDao extends AbstractDao<ShapeCategoryBean, String> {

    /**
     * Table name greenDAO uses for this DAO; createTable and dropTable repeat it as a literal.
     */
    public static final String TABLENAME = "SHAPE_CATEGORY_BEAN";

    /**
     * Properties of entity ShapeCategoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only id carries the primary-key flag, matching the single PRIMARY KEY column in
         * createTable.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property ShapeType = new Property(2, String.class, "shapeType", false, "SHAPE_TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property IsDefaultConfig = new Property(4, String.class, "isDefaultConfig", false, "IS_DEFAULT_CONFIG");
        /**
         * level is an int at ordinal 5, between String columns, so it binds at index 6 and is read
         * at offset + 5.
         */
        public final static Property Level = new Property(5, int.class, "level", false, "LEVEL");
        public final static Property IsLast = new Property(6, String.class, "isLast", false, "IS_LAST");
        public final static Property Pid = new Property(7, String.class, "pid", false, "PID");
        public final static Property CommonId = new Property(8, String.class, "commonId", false, "COMMON_ID");
        public final static Property Style = new Property(9, String.class, "style", false, "STYLE");
        public final static Property CommonDataStatus = new Property(10, String.class, "commonDataStatus", false, "COMMON_DATA_STATUS");
        public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
        /**
         * sort is the last column, ordinal 12, so it binds at index 13.
         */
        public final static Property Sort = new Property(12, int.class, "sort", false, "SORT");
    }


    /**
     * The config supplies the table metadata and statements the base class works with; this form
     * gives the DAO no session.
     */
    public ShapeCategoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also passes the session to the base class.
     */
    public ShapeCategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error when the table already exists; with true
        // the statement does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, and LEVEL and SORT are INTEGER NOT NULL; every other
        // column accepts NULL. No foreign keys are declared, so SQLite does not check the values
        // of PROJECT_ID or PID.
        db.execSQL("CREATE TABLE " + constraint + "\"SHAPE_CATEGORY_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PROJECT_ID\" TEXT," + // 1: projectId
                "\"SHAPE_TYPE\" TEXT," + // 2: shapeType
                "\"NAME\" TEXT," + // 3: name
                "\"IS_DEFAULT_CONFIG\" TEXT," + // 4: isDefaultConfig
                "\"LEVEL\" INTEGER NOT NULL ," + // 5: level
                "\"IS_LAST\" TEXT," + // 6: isLast
                "\"PID\" TEXT," + // 7: pid
                "\"COMMON_ID\" TEXT," + // 8: commonId
                "\"STYLE\" TEXT," + // 9: style
                "\"COMMON_DATA_STATUS\" TEXT," + // 10: commonDataStatus
                "\"USER_ID\" TEXT," + // 11: userId
                "\"SORT\" INTEGER NOT NULL );"); // 12: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing; dropping also
        // deletes every stored category row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHAPE_CATEGORY_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through greenDAO's DatabaseStatement wrapper; the
     * SQLiteStatement overload below must bind the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShapeCategoryBean entity) {
        // Clearing first matters because the String fields below are skipped when null. On a
        // statement bound again for another entity, those slots would otherwise keep the earlier
        // entity's values.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String shapeType = entity.getShapeType();
        if (shapeType != null) {
            stmt.bindString(3, shapeType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String isDefaultConfig = entity.getIsDefaultConfig();
        if (isDefaultConfig != null) {
            stmt.bindString(5, isDefaultConfig);
        }
        // level is bound unconditionally, so 0 is stored as 0; the String fields after it resume
        // at index 7.
        stmt.bindLong(6, entity.getLevel());
 
        String isLast = entity.getIsLast();
        if (isLast != null) {
            stmt.bindString(7, isLast);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(8, pid);
        }
 
        String commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindString(9, commonId);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(10, style);
        }
 
        String commonDataStatus = entity.getCommonDataStatus();
        if (commonDataStatus != null) {
            stmt.bindString(11, commonDataStatus);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
        // sort fills the final slot, 13, and is also bound even when it is 0.
        stmt.bindLong(13, entity.getSort());
    }

    /**
     * Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement directly.
     * Any change to one overload needs the identical change in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShapeCategoryBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String shapeType = entity.getShapeType();
        if (shapeType != null) {
            stmt.bindString(3, shapeType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String isDefaultConfig = entity.getIsDefaultConfig();
        if (isDefaultConfig != null) {
            stmt.bindString(5, isDefaultConfig);
        }
        stmt.bindLong(6, entity.getLevel());
 
        String isLast = entity.getIsLast();
        if (isLast != null) {
            stmt.bindString(7, isLast);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(8, pid);
        }
 
        String commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindString(9, commonId);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(10, style);
        }
 
        String commonDataStatus = entity.getCommonDataStatus();
        if (commonDataStatus != null) {
            stmt.bindString(11, commonDataStatus);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
        stmt.bindLong(13, entity.getSort());
    }

    /**
     * Reads only the key column at offset + 0; a NULL id comes back as null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new ShapeCategoryBean from a row in which this table's columns start at offset. The
     * arguments are positional, with the int level in sixth place and sort last.
     */
    @Override
    public ShapeCategoryBean readEntity(Cursor cursor, int offset) {
        ShapeCategoryBean entity = new ShapeCategoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shapeType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isDefaultConfig
            cursor.getInt(offset + 5), // level
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // isLast
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // commonId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // style
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // commonDataStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userId
            cursor.getInt(offset + 12) // sort
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance in place, using the same offsets and null
     * handling as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, ShapeCategoryBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShapeType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsDefaultConfig(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // level and sort are read with getInt and no isNull check, which relies on their NOT NULL
        // declaration.
        entity.setLevel(cursor.getInt(offset + 5));
        entity.setIsLast(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommonId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStyle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCommonDataStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSort(cursor.getInt(offset + 12));
     }
    
    /**
     * The key is the entity's own string id, not SQLite's rowid, so rowId is ignored.
     */
    @Override
    protected final String updateKeyAfterInsert(ShapeCategoryBean entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(ShapeCategoryBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity directly, so callers must pass a non-null entity; a null id means
     * the entity has no key.
     */
    @Override
    public boolean hasKey(ShapeCategoryBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true; ShapeCategoryBean exposes the setters that the in-place readEntity above
     * relies on.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
