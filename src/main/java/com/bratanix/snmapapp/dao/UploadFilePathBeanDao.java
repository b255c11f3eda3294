/*
 * Maps UploadFilePathBean objects to rows of the UPLOAD_FILE_PATH_BEAN SQLite table through
 * greenDAO's AbstractDao, keyed by the caller-supplied String id. Every column is nullable TEXT
 * except the key, so each of the eight fields goes through the same null check on write and the
 * same isNull check on read. The two bindValues overloads write fields at parameter indexes 1..8,
 * and the two readEntity forms read them at cursor offsets 0..7. That ordering must match both the
 * Properties ordinals and the CREATE TABLE column list.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "UPLOAD_FILE_PATH_BEAN".
*/
public class UploadFilePathBeanDao extends AbstractDao<UploadFilePathBean, String> {

    /**
     * Table name used by the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "UPLOAD_FILE_PATH_BEAN";

    /**
     * Properties of entity UploadFilePathBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The third argument is the Java property name and the fifth is the column name, so
         * shapeRecordId is stored in SHAPE_RECORD_ID. The first argument is the 0-based column
         * ordinal.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ShapeRecordId = new Property(1, String.class, "shapeRecordId", false, "SHAPE_RECORD_ID");
        public final static Property FileType = new Property(2, String.class, "fileType", false, "FILE_TYPE");
        public final static Property WebPath = new Property(3, String.class, "webPath", false, "WEB_PATH");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        public final static Property CommonDataStatus = new Property(7, String.class, "commonDataStatus", false, "COMMON_DATA_STATUS");
    }


    public UploadFilePathBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UploadFilePathBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint string makes CREATE TABLE fail if the table already exists, while
        // "IF NOT EXISTS " turns that case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL. The other seven columns accept NULL, matching the skip-on-null
        // binding below.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_FILE_PATH_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SHAPE_RECORD_ID\" TEXT," + // 1: shapeRecordId
                "\"FILE_TYPE\" TEXT," + // 2: fileType
                "\"WEB_PATH\" TEXT," + // 3: webPath
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"USER_ID\" TEXT," + // 5: userId
                "\"USER_NAME\" TEXT," + // 6: userName
                "\"COMMON_DATA_STATUS\" TEXT);"); // 7: commonDataStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists false makes a missing table an SQL error rather than a silent no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_FILE_PATH_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at its column ordinal plus one, because SQLite parameters start at 1. For
     * example, userName (ordinal 6) goes to index 7.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadFilePathBean entity) {
        // Clears the previous entity's bindings. Because null fields are skipped instead of bound,
        // only a cleared slot reads as NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, which the NOT NULL primary key rejects on insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String shapeRecordId = entity.getShapeRecordId();
        if (shapeRecordId != null) {
            stmt.bindString(2, shapeRecordId);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(3, fileType);
        }
 
        String webPath = entity.getWebPath();
        if (webPath != null) {
            stmt.bindString(4, webPath);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
 
        String commonDataStatus = entity.getCommonDataStatus();
        if (commonDataStatus != null) {
            stmt.bindString(8, commonDataStatus);
        }
    }

    /**
     * Same mapping as the Database overload, but on a raw Android SQLiteStatement, so any change
     * to one overload must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadFilePathBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String shapeRecordId = entity.getShapeRecordId();
        if (shapeRecordId != null) {
            stmt.bindString(2, shapeRecordId);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(3, fileType);
        }
 
        String webPath = entity.getWebPath();
        if (webPath != null) {
            stmt.bindString(4, webPath);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
 
        String commonDataStatus = entity.getCommonDataStatus();
        if (commonDataStatus != null) {
            stmt.bindString(8, commonDataStatus);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0. offset is where this entity's columns begin in the cursor,
        // so with offset 5 the key comes from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UploadFilePathBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity whose constructor arguments follow column order. A NULL cell in
        // any column becomes a null field rather than an empty string.
        UploadFilePathBean entity = new UploadFilePathBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // shapeRecordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // webPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // commonDataStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UploadFilePathBean entity, int offset) {
        // Refills an existing entity through its setters at the same offsets as the constructor
        // form. Every field is overwritten, including those that read NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setShapeRecordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCommonDataStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(UploadFilePathBean entity, long rowId) {
        // The key is the entity's own id string, so the SQLite rowId from the insert is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(UploadFilePathBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadFilePathBean entity) {
        // Expects a non-null entity. A null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat these entities as mutable and update them in
        // place.
        return true;
    }
    
}
