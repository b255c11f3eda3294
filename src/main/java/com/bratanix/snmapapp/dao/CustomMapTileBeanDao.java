/*
 * Maps CustomMapTileBean objects to and from the table CUSTOM_MAP_TILE_BEAN for greenDAO. Four
 * things must stay aligned: the Properties ordinals, the column order in createTable, the bind
 * indexes and the cursor offsets. Ordinal n uses bind index n+1 and cursor column offset+n. The
 * primary key is the string ID that the caller sets; it is not a SQLite row id. String fields that
 * are null are left unbound and stored as NULL, while LNG, LAT and LEVEL are primitives and are
 * always written.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOM_MAP_TILE_BEAN".
*/
public class CustomMapTileBeanDao extends AbstractDao<CustomMapTileBean, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CUSTOM_MAP_TILE_BEAN";

    /**
     * Properties of entity CustomMapTileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * ID is the only property marked as a key.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property USERID = new Property(1, String.class, "USERID", false, "USERID");
        public final static Property NAME = new Property(2, String.class, "NAME", false, "NAME");
        public final static Property TYPE = new Property(3, String.class, "TYPE", false, "TYPE");
        public final static Property DESCRIBE = new Property(4, String.class, "DESCRIBE", false, "DESCRIBE");
        public final static Property LAYERNAME = new Property(5, String.class, "LAYERNAME", false, "LAYERNAME");
        public final static Property URL = new Property(6, String.class, "URL", false, "URL");
        public final static Property CREATETIME = new Property(7, String.class, "CREATETIME", false, "CREATETIME");
        /**
         * Primitive types here match the NOT NULL REAL and INTEGER columns, so these values are
         * never null.
         */
        public final static Property LNG = new Property(8, double.class, "LNG", false, "LNG");
        public final static Property LAT = new Property(9, double.class, "LAT", false, "LAT");
        public final static Property LEVEL = new Property(10, int.class, "LEVEL", false, "LEVEL");
        public final static Property PREIMAGEURL = new Property(11, String.class, "PREIMAGEURL", false, "PREIMAGEURL");
    }


    public CustomMapTileBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CustomMapTileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DaoMaster.createAllTables passes true when ActDaoManager opens a database, so running
        // this against an existing table changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that readEntity reads from. Inserting a column in
        // the middle shifts every later offset and index.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_MAP_TILE_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"USERID\" TEXT," + // 1: USERID
                "\"NAME\" TEXT," + // 2: NAME
                "\"TYPE\" TEXT," + // 3: TYPE
                "\"DESCRIBE\" TEXT," + // 4: DESCRIBE
                "\"LAYERNAME\" TEXT," + // 5: LAYERNAME
                "\"URL\" TEXT," + // 6: URL
                "\"CREATETIME\" TEXT," + // 7: CREATETIME
                "\"LNG\" REAL NOT NULL ," + // 8: LNG
                "\"LAT\" REAL NOT NULL ," + // 9: LAT
                "\"LEVEL\" INTEGER NOT NULL ," + // 10: LEVEL
                "\"PREIMAGEURL\" TEXT);"); // 11: PREIMAGEURL
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table along with all its rows; nothing here migrates or keeps the data.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_MAP_TILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomMapTileBean entity) {
        // The statement is reused for each entity. Without clearing, a null field would keep the
        // value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null ID leaves parameter 1 unbound (NULL), which breaks the NOT NULL primary key, so
        // that insert fails.
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String USERID = entity.getUSERID();
        if (USERID != null) {
            stmt.bindString(2, USERID);
        }
 
        String NAME = entity.getNAME();
        if (NAME != null) {
            stmt.bindString(3, NAME);
        }
 
        String TYPE = entity.getTYPE();
        if (TYPE != null) {
            stmt.bindString(4, TYPE);
        }
 
        String DESCRIBE = entity.getDESCRIBE();
        if (DESCRIBE != null) {
            stmt.bindString(5, DESCRIBE);
        }
 
        String LAYERNAME = entity.getLAYERNAME();
        if (LAYERNAME != null) {
            stmt.bindString(6, LAYERNAME);
        }
 
        String URL = entity.getURL();
        if (URL != null) {
            stmt.bindString(7, URL);
        }
 
        String CREATETIME = entity.getCREATETIME();
        if (CREATETIME != null) {
            stmt.bindString(8, CREATETIME);
        }
        // Coordinates and level are bound unconditionally, so a bean whose values were never set
        // stores 0.0, 0.0 and 0.
        stmt.bindDouble(9, entity.getLNG());
        stmt.bindDouble(10, entity.getLAT());
        stmt.bindLong(11, entity.getLEVEL());
 
        String PREIMAGEURL = entity.getPREIMAGEURL();
        if (PREIMAGEURL != null) {
            stmt.bindString(12, PREIMAGEURL);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload but on a raw Android statement; any
     * column change must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomMapTileBean entity) {
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String USERID = entity.getUSERID();
        if (USERID != null) {
            stmt.bindString(2, USERID);
        }
 
        String NAME = entity.getNAME();
        if (NAME != null) {
            stmt.bindString(3, NAME);
        }
 
        String TYPE = entity.getTYPE();
        if (TYPE != null) {
            stmt.bindString(4, TYPE);
        }
 
        String DESCRIBE = entity.getDESCRIBE();
        if (DESCRIBE != null) {
            stmt.bindString(5, DESCRIBE);
        }
 
        String LAYERNAME = entity.getLAYERNAME();
        if (LAYERNAME != null) {
            stmt.bindString(6, LAYERNAME);
        }
 
        String URL = entity.getURL();
        if (URL != null) {
            stmt.bindString(7, URL);
        }
 
        String CREATETIME = entity.getCREATETIME();
        if (CREATETIME != null) {
            stmt.bindString(8, CREATETIME);
        }
        stmt.bindDouble(9, entity.getLNG());
        stmt.bindDouble(10, entity.getLAT());
        stmt.bindLong(11, entity.getLEVEL());
 
        String PREIMAGEURL = entity.getPREIMAGEURL();
        if (PREIMAGEURL != null) {
            stmt.bindString(12, PREIMAGEURL);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start somewhere other than column 0 of the cursor; the
        // key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CustomMapTileBean readEntity(Cursor cursor, int offset) {
        // The values are passed in the bean constructor's parameter order, which must match the
        // column order, ID first and PREIMAGEURL last.
        CustomMapTileBean entity = new CustomMapTileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // USERID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // NAME
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // TYPE
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // DESCRIBE
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // LAYERNAME
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // URL
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // CREATETIME
            cursor.getDouble(offset + 8), // LNG
            cursor.getDouble(offset + 9), // LAT
            cursor.getInt(offset + 10), // LEVEL
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // PREIMAGEURL
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomMapTileBean entity, int offset) {
        // Overwrites every field of an existing instance from the row, so the same object can be
        // refreshed in place.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUSERID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNAME(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTYPE(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDESCRIBE(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLAYERNAME(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setURL(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCREATETIME(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Read without a null check, which relies on the NOT NULL columns for LNG, LAT and LEVEL.
        entity.setLNG(cursor.getDouble(offset + 8));
        entity.setLAT(cursor.getDouble(offset + 9));
        entity.setLEVEL(cursor.getInt(offset + 10));
        entity.setPREIMAGEURL(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /**
     * The row id is ignored, because the key is the string ID that was already on the entity
     * before the insert.
     */
    @Override
    protected final String updateKeyAfterInsert(CustomMapTileBean entity, long rowId) {
        return entity.getID();
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(CustomMapTileBean entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity directly, so it needs a non-null entity; an entity with a
     * null ID counts as having no key.
     */
    @Override
    public boolean hasKey(CustomMapTileBean entity) {
        return entity.getID() != null;
    }

    /**
     * true allows rows of this table to be changed through update calls.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
