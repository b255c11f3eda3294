/*
 * Maps PoisBean objects to and from the table POIS_BEAN for greenDAO, using five text columns with
 * hotPointID as the primary key. It reads and writes the bean's public fields directly rather than
 * through accessors. The Properties ordinals, the createTable column order, the bind indexes
 * (ordinal + 1) and the cursor offsets (offset + ordinal) must stay aligned. A null field is left
 * unbound and stored as NULL, except that a null hotPointID makes an insert fail on the NOT NULL
 * primary key.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.PoisBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "POIS_BEAN".
*/
public class PoisBeanDao extends AbstractDao<PoisBean, String> {

    public static final String TABLENAME = "POIS_BEAN";

    /**
     * Properties of entity PoisBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property names are camelCase while column names are upper snake case, so hotPointID is
         * stored in the column HOT_POINT_ID.
         */
        public final static Property HotPointID = new Property(0, String.class, "hotPointID", true, "HOT_POINT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property Lonlat = new Property(3, String.class, "lonlat", false, "LONLAT");
        /**
         * distance is stored as text, so an SQL ORDER BY on it compares strings: "10" sorts before
         * "9".
         */
        public final static Property Distance = new Property(4, String.class, "distance", false, "DISTANCE");
    }


    public PoisBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PoisBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, calling this on a database that already has the table
        // leaves the table unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the positions that readEntity reads, from HOT_POINT_ID at
        // offset 0 to DISTANCE at offset 4.
        db.execSQL("CREATE TABLE " + constraint + "\"POIS_BEAN\" (" + //
                "\"HOT_POINT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: hotPointID
                "\"NAME\" TEXT," + // 1: name
                "\"ADDRESS\" TEXT," + // 2: address
                "\"LONLAT\" TEXT," + // 3: lonlat
                "\"DISTANCE\" TEXT);"); // 4: distance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all cached places in it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POIS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PoisBean entity) {
        // Clears the previous entity's values, so that a null field here is written as NULL rather
        // than repeating an earlier value.
        stmt.clearBindings();
 
        // Fields are read directly because PoisBean exposes them as public fields.
        String hotPointID = entity.hotPointID;
        if (hotPointID != null) {
            stmt.bindString(1, hotPointID);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String address = entity.address;
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        String lonlat = entity.lonlat;
        if (lonlat != null) {
            stmt.bindString(4, lonlat);
        }
 
        String distance = entity.distance;
        if (distance != null) {
            stmt.bindString(5, distance);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android statement; both overloads must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PoisBean entity) {
        stmt.clearBindings();
 
        String hotPointID = entity.hotPointID;
        if (hotPointID != null) {
            stmt.bindString(1, hotPointID);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String address = entity.address;
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        String lonlat = entity.lonlat;
        if (lonlat != null) {
            stmt.bindString(4, lonlat);
        }
 
        String distance = entity.distance;
        if (distance != null) {
            stmt.bindString(5, distance);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PoisBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the PoisBean constructor's parameter order, which matches columns 0
        // to 4.
        PoisBean entity = new PoisBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hotPointID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lonlat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // distance
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PoisBean entity, int offset) {
        // Fills an existing instance in place and overwrites all five fields, including setting
        // them to null where the column is NULL.
        entity.hotPointID = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.address = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.lonlat = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.distance = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
     }
    
    @Override
    protected final String updateKeyAfterInsert(PoisBean entity, long rowId) {
        // The row id is ignored, because the caller supplies the string key before the insert.
        return entity.hotPointID;
    }
    
    @Override
    public String getKey(PoisBean entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.hotPointID;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PoisBean entity) {
        // Dereferences entity directly, so it needs a non-null entity; a null hotPointID counts as
        // having no key.
        return entity.hotPointID != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true allows existing POIS_BEAN rows to be changed through update calls.
        return true;
    }
    
}
