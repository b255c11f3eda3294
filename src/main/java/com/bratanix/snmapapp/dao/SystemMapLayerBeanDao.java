/*
 * Maps SystemMapLayerBean objects to rows of the SYSTEM_MAP_LAYER_BEAN SQLite table through
 * greenDAO's AbstractDao, keyed by the String ID column. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity into a statement by 1-based parameter
 * index, and readKey and readEntity read it back from a cursor by 0-based column offset. The
 * Properties ordinals 0..7, the CREATE TABLE column order, the bind indexes 1..8 and the cursor
 * offsets must stay in step, so adding or moving a column means changing every one of them.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.SystemMapLayerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SYSTEM_MAP_LAYER_BEAN".
*/
public class SystemMapLayerBeanDao extends AbstractDao<SystemMapLayerBean, String> {

    /**
     * Table name used by the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "SYSTEM_MAP_LAYER_BEAN";

    /**
     * Properties of entity SystemMapLayerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity's offset arithmetic relies on.
         * The fourth argument marks ID as the primary key, and it is the only true one here.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property NAME = new Property(1, String.class, "NAME", false, "NAME");
        public final static Property TYPE = new Property(2, String.class, "TYPE", false, "TYPE");
        public final static Property LAYERNAME = new Property(3, String.class, "LAYERNAME", false, "LAYERNAME");
        public final static Property URL = new Property(4, String.class, "URL", false, "URL");
        /**
         * LNG, LAT and LEVEL are primitives, so they can never hold null, and the table declares
         * them NOT NULL.
         */
        public final static Property LNG = new Property(5, double.class, "LNG", false, "LNG");
        public final static Property LAT = new Property(6, double.class, "LAT", false, "LAT");
        public final static Property LEVEL = new Property(7, int.class, "LEVEL", false, "LEVEL");
    }


    public SystemMapLayerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SystemMapLayerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity whose ID is null, which bindValues leaves
        // unbound, cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MAP_LAYER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"NAME\" TEXT," + // 1: NAME
                "\"TYPE\" TEXT," + // 2: TYPE
                "\"LAYERNAME\" TEXT," + // 3: LAYERNAME
                "\"URL\" TEXT," + // 4: URL
                "\"LNG\" REAL NOT NULL ," + // 5: LNG
                "\"LAT\" REAL NOT NULL ," + // 6: LAT
                "\"LEVEL\" INTEGER NOT NULL );"); // 7: LEVEL
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MAP_LAYER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through greenDAO's Database wrapper. SQLite parameters
     * are 1-based, so column ordinal n is bound at index n+1; for example, URL (ordinal 4) is
     * bound at 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemMapLayerBean entity) {
        // The statement is reused, and null strings are skipped rather than bound. Only a cleared
        // slot reads as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String NAME = entity.getNAME();
        if (NAME != null) {
            stmt.bindString(2, NAME);
        }
 
        String TYPE = entity.getTYPE();
        if (TYPE != null) {
            stmt.bindString(3, TYPE);
        }
 
        String LAYERNAME = entity.getLAYERNAME();
        if (LAYERNAME != null) {
            stmt.bindString(4, LAYERNAME);
        }
 
        String URL = entity.getURL();
        if (URL != null) {
            stmt.bindString(5, URL);
        }
        // Primitive columns are always bound, and LEVEL's int is widened to long for bindLong.
        stmt.bindDouble(6, entity.getLNG());
        stmt.bindDouble(7, entity.getLAT());
        stmt.bindLong(8, entity.getLEVEL());
    }

    /**
     * Same bindings as the Database overload, but on a raw Android SQLiteStatement, so the two
     * overloads must be edited together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMapLayerBean entity) {
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String NAME = entity.getNAME();
        if (NAME != null) {
            stmt.bindString(2, NAME);
        }
 
        String TYPE = entity.getTYPE();
        if (TYPE != null) {
            stmt.bindString(3, TYPE);
        }
 
        String LAYERNAME = entity.getLAYERNAME();
        if (LAYERNAME != null) {
            stmt.bindString(4, LAYERNAME);
        }
 
        String URL = entity.getURL();
        if (URL != null) {
            stmt.bindString(5, URL);
        }
        stmt.bindDouble(6, entity.getLNG());
        stmt.bindDouble(7, entity.getLAT());
        stmt.bindLong(8, entity.getLEVEL());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start partway into a wider cursor. With offset 3, ID is
        // read from column 3 and LEVEL from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SystemMapLayerBean readEntity(Cursor cursor, int offset) {
        // String columns that are NULL become null, while the three numeric columns are read
        // directly because the schema forbids NULL there.
        SystemMapLayerBean entity = new SystemMapLayerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // NAME
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // TYPE
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // LAYERNAME
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // URL
            cursor.getDouble(offset + 5), // LNG
            cursor.getDouble(offset + 6), // LAT
            cursor.getInt(offset + 7) // LEVEL
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SystemMapLayerBean entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column offsets as
        // the constructor form.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNAME(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTYPE(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLAYERNAME(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setURL(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLNG(cursor.getDouble(offset + 5));
        entity.setLAT(cursor.getDouble(offset + 6));
        entity.setLEVEL(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SystemMapLayerBean entity, long rowId) {
        // The key is the entity's own ID string, so the SQLite rowId from the insert is ignored
        // and the entity is not changed.
        return entity.getID();
    }
    
    @Override
    public String getKey(SystemMapLayerBean entity) {
        // A null entity yields a null key here. hasKey has no such check and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SystemMapLayerBean entity) {
        // An entity whose ID is null counts as having no key.
        return entity.getID() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place, as
        // the setter-based readEntity overload does.
        return true;
    }
    
}
