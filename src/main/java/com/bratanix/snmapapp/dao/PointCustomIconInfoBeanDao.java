/*
 * Maps PointCustomIconInfoBean objects to and from rows of one SQLite table with eight columns
 * keyed by a text ID. The static createTable and dropTable manage the schema. The bindValues
 * overloads write an entity's fields into a prepared statement for insert or update, while readKey
 * and the readEntity forms rebuild values from a cursor. All of them rely on the column order
 * given by the Properties ordinals, and the key is the caller-supplied ID, never the SQLite row
 * id.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.PointCustomIconInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "POINT_CUSTOM_ICON_INFO_BEAN".
*/
public class PointCustomIconInfoBeanDao extends AbstractDao<PointCustomIconInfoBean, String> {

    public static final String TABLENAME = "POINT_CUSTOM_ICON_INFO_BEAN";

    /**
     * Properties of entity PointCustomIconInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in cursor reads, and its bind
         * index in bindValues is that ordinal plus one; ID is the only property flagged as primary
         * key.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property MC = new Property(1, String.class, "MC", false, "MC");
        public final static Property PATH = new Property(2, String.class, "PATH", false, "PATH");
        /**
         * The column is named PATH__EX with a double underscore while the property name has one,
         * so raw SQL must use this column name rather than the property name.
         */
        public final static Property PATH_EX = new Property(3, String.class, "PATH_EX", false, "PATH__EX");
        public final static Property SORT = new Property(4, int.class, "SORT", false, "SORT");
        public final static Property USERID = new Property(5, String.class, "USERID", false, "USERID");
        public final static Property PROJECTID = new Property(6, String.class, "PROJECTID", false, "PROJECTID");
        public final static Property CREATETIME = new Property(7, String.class, "CREATETIME", false, "CREATETIME");
    }


    public PointCustomIconInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PointCustomIconInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing with a table-exists error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose ID is null fails on the
        // constraint; SORT is NOT NULL and holds a primitive int that is always written.
        db.execSQL("CREATE TABLE " + constraint + "\"POINT_CUSTOM_ICON_INFO_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"MC\" TEXT," + // 1: MC
                "\"PATH\" TEXT," + // 2: PATH
                "\"PATH__EX\" TEXT," + // 3: PATH_EX
                "\"SORT\" INTEGER NOT NULL ," + // 4: SORT
                "\"USERID\" TEXT," + // 5: USERID
                "\"PROJECTID\" TEXT," + // 6: PROJECTID
                "\"CREATETIME\" TEXT);"); // 7: CREATETIME
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINT_CUSTOM_ICON_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PointCustomIconInfoBean entity) {
        // Bindings are cleared first because the statement is reused across entities; a null field
        // is then left unbound and goes in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String MC = entity.getMC();
        if (MC != null) {
            stmt.bindString(2, MC);
        }
 
        String PATH = entity.getPATH();
        if (PATH != null) {
            stmt.bindString(3, PATH);
        }
 
        String PATH_EX = entity.getPATH_EX();
        if (PATH_EX != null) {
            stmt.bindString(4, PATH_EX);
        }
        // SORT is a primitive int and is bound unconditionally; its ordinal is 4, so it binds at
        // index 5.
        stmt.bindLong(5, entity.getSORT());
 
        String USERID = entity.getUSERID();
        if (USERID != null) {
            stmt.bindString(6, USERID);
        }
 
        String PROJECTID = entity.getPROJECTID();
        if (PROJECTID != null) {
            stmt.bindString(7, PROJECTID);
        }
 
        String CREATETIME = entity.getCREATETIME();
        if (CREATETIME != null) {
            stmt.bindString(8, CREATETIME);
        }
    }

    /**
     * Does the same binding on the raw Android statement; both overloads must change together, or
     * the two write paths store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PointCustomIconInfoBean entity) {
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String MC = entity.getMC();
        if (MC != null) {
            stmt.bindString(2, MC);
        }
 
        String PATH = entity.getPATH();
        if (PATH != null) {
            stmt.bindString(3, PATH);
        }
 
        String PATH_EX = entity.getPATH_EX();
        if (PATH_EX != null) {
            stmt.bindString(4, PATH_EX);
        }
        stmt.bindLong(5, entity.getSORT());
 
        String USERID = entity.getUSERID();
        if (USERID != null) {
            stmt.bindString(6, USERID);
        }
 
        String PROJECTID = entity.getPROJECTID();
        if (PROJECTID != null) {
            stmt.bindString(7, PROJECTID);
        }
 
        String CREATETIME = entity.getCREATETIME();
        if (CREATETIME != null) {
            stmt.bindString(8, CREATETIME);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key comes from the first column of this entity's block; offset lets that block start
        // after another table's columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PointCustomIconInfoBean readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal: with offset 0 SORT comes from column 4,
        // with offset 8 from column 12. Text columns are null-checked, but SORT is not, since the
        // schema forbids NULL there.
        PointCustomIconInfoBean entity = new PointCustomIconInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // MC
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PATH
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // PATH_EX
            cursor.getInt(offset + 4), // SORT
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // USERID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // PROJECTID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // CREATETIME
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PointCustomIconInfoBean entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column layout as
        // the constructor form above.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMC(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPATH(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPATH_EX(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSORT(cursor.getInt(offset + 4));
        entity.setUSERID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPROJECTID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCREATETIME(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PointCustomIconInfoBean entity, long rowId) {
        // The row id SQLite assigns is ignored; the key stays the ID the caller set before the
        // insert.
        return entity.getID();
    }
    
    @Override
    public String getKey(PointCustomIconInfoBean entity) {
        // Gives null for a null entity, whereas hasKey below dereferences its argument and throws
        // NullPointerException on null.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PointCustomIconInfoBean entity) {
        return entity.getID() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entity objects are mutable, which the setters used by the
        // in-place readEntity bear out.
        return true;
    }
    
}
