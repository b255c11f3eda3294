/*
 * Converts PointDefaultIconInfoBean objects to and from rows of a nine-column SQLite table whose
 * primary key is a text ID set by the caller. Static helpers create and drop the table. The two
 * bindValues overloads fill insert and update statements, and readKey and the two readEntity forms
 * rebuild values from a cursor. All of them depend on one fixed column order set by the Properties
 * ordinals, so adding or moving a column means editing the schema string, both binders and both
 * readers together.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.PointDefaultIconInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "POINT_DEFAULT_ICON_INFO_BEAN".
*/
public class PointDefaultIconInfoBeanDao extends AbstractDao<PointDefaultIconInfoBean, String> {

    public static final String TABLENAME = "POINT_DEFAULT_ICON_INFO_BEAN";

    /**
     * Properties of entity PointDefaultIconInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 8 in table order, and each is the cursor position relative to
         * offset; ID alone is flagged as the key.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property MC = new Property(1, String.class, "MC", false, "MC");
        public final static Property PATH = new Property(2, String.class, "PATH", false, "PATH");
        /**
         * The database column carries a double underscore, PATH__EX, unlike the property name, so
         * hand-written SQL must use this column name.
         */
        public final static Property PATH_EX = new Property(3, String.class, "PATH_EX", false, "PATH__EX");
        public final static Property CODE = new Property(4, String.class, "CODE", false, "CODE");
        public final static Property CHILDTYPE = new Property(5, String.class, "CHILDTYPE", false, "CHILDTYPE");
        /**
         * SORT is the only non-text property, a primitive int at ordinal 6.
         */
        public final static Property SORT = new Property(6, int.class, "SORT", false, "SORT");
        public final static Property TYPE = new Property(7, String.class, "TYPE", false, "TYPE");
        public final static Property CREATETIME = new Property(8, String.class, "CREATETIME", false, "CREATETIME");
    }


    public PointDefaultIconInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PointDefaultIconInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already has the table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity without an ID cannot be inserted; SORT is
        // NOT NULL to match its primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"POINT_DEFAULT_ICON_INFO_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"MC\" TEXT," + // 1: MC
                "\"PATH\" TEXT," + // 2: PATH
                "\"PATH__EX\" TEXT," + // 3: PATH_EX
                "\"CODE\" TEXT," + // 4: CODE
                "\"CHILDTYPE\" TEXT," + // 5: CHILDTYPE
                "\"SORT\" INTEGER NOT NULL ," + // 6: SORT
                "\"TYPE\" TEXT," + // 7: TYPE
                "\"CREATETIME\" TEXT);"); // 8: CREATETIME
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINT_DEFAULT_ICON_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PointDefaultIconInfoBean entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // so its parameter must start empty to be stored as NULL rather than as the last entity's
        // value.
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
 
        String CODE = entity.getCODE();
        if (CODE != null) {
            stmt.bindString(5, CODE);
        }
 
        String CHILDTYPE = entity.getCHILDTYPE();
        if (CHILDTYPE != null) {
            stmt.bindString(6, CHILDTYPE);
        }
        // Bind indexes are the ordinal plus one: SORT at ordinal 6 binds at 7, unconditionally
        // because an int cannot be null, then TYPE binds at 8 and CREATETIME at 9.
        stmt.bindLong(7, entity.getSORT());
 
        String TYPE = entity.getTYPE();
        if (TYPE != null) {
            stmt.bindString(8, TYPE);
        }
 
        String CREATETIME = entity.getCREATETIME();
        if (CREATETIME != null) {
            stmt.bindString(9, CREATETIME);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload on the raw Android statement, and the two must stay
     * identical in indexes and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PointDefaultIconInfoBean entity) {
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
 
        String CODE = entity.getCODE();
        if (CODE != null) {
            stmt.bindString(5, CODE);
        }
 
        String CHILDTYPE = entity.getCHILDTYPE();
        if (CHILDTYPE != null) {
            stmt.bindString(6, CHILDTYPE);
        }
        stmt.bindLong(7, entity.getSORT());
 
        String TYPE = entity.getTYPE();
        if (TYPE != null) {
            stmt.bindString(8, TYPE);
        }
 
        String CREATETIME = entity.getCREATETIME();
        if (CREATETIME != null) {
            stmt.bindString(9, CREATETIME);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so a cursor whose columns start at
        // offset 9 has the ID at column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PointDefaultIconInfoBean readEntity(Cursor cursor, int offset) {
        // Values are taken at offset plus ordinal: with offset 0 CHILDTYPE is column 5 and SORT
        // column 6; with offset 9 SORT is column 15. SORT has no null check because the schema
        // forbids NULL there.
        PointDefaultIconInfoBean entity = new PointDefaultIconInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // MC
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PATH
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // PATH_EX
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // CODE
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // CHILDTYPE
            cursor.getInt(offset + 6), // SORT
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // TYPE
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // CREATETIME
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PointDefaultIconInfoBean entity, int offset) {
        // Refills an existing entity through its setters, in the same order and with the same null
        // handling as the constructor form.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMC(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPATH(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPATH_EX(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCODE(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCHILDTYPE(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSORT(cursor.getInt(offset + 6));
        entity.setTYPE(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCREATETIME(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PointDefaultIconInfoBean entity, long rowId) {
        // The key is the ID already set on the entity; the rowId SQLite assigns is not used.
        return entity.getID();
    }
    
    @Override
    public String getKey(PointDefaultIconInfoBean entity) {
        // A null entity gives a null key, while hasKey below would throw NullPointerException for
        // the same input.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PointDefaultIconInfoBean entity) {
        return entity.getID() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that entity objects are mutable, as the setters used by the
        // in-place readEntity show.
        return true;
    }
    
}
