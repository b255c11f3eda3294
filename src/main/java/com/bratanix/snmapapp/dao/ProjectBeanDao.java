/*
 * Maps ProjectBean objects to rows of the PROJECT_BEAN table through greenDAO's AbstractDao, keyed
 * by the string ID column. Writes go from entity to statement through the two bindValues
 * overloads. Reads go from cursor to entity through readKey and the two readEntity overloads,
 * while createTable and dropTable manage the table itself. All of these share one column layout: a
 * column's ordinal in Properties is both its position in the CREATE TABLE list and its cursor
 * offset, and its bind index is that ordinal plus one. Adding, removing or reordering a column
 * therefore means changing Properties, createTable, both bindValues methods and both readEntity
 * methods together.
 */
package com.bratanix.snmapapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bratanix.snmapapp.bean.dbbean.ProjectBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PROJECT_BEAN".
*/
public class ProjectBeanDao extends AbstractDao<ProjectBean, String> {

    /**
     * Table name greenDAO uses for this DAO. It must stay equal to the quoted name in createTable
     * and dropTable, which spell it out instead of reading this constant.
     */
    public static final String TABLENAME = "PROJECT_BEAN";

    /**
     * Properties of entity ProjectBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, property name, primary-key flag and column
         * name. Only ID has the flag set, matching the single PRIMARY KEY column in createTable,
         * and here the property and column names are the same uppercase text.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property PROJECTNAME = new Property(1, String.class, "PROJECTNAME", false, "PROJECTNAME");
        public final static Property ISMULTUSER = new Property(2, String.class, "ISMULTUSER", false, "ISMULTUSER");
        public final static Property PROJECTREMARK = new Property(3, String.class, "PROJECTREMARK", false, "PROJECTREMARK");
        public final static Property IDENTITYSTATE = new Property(4, String.class, "IDENTITYSTATE", false, "IDENTITYSTATE");
        public final static Property USERID = new Property(5, String.class, "USERID", false, "USERID");
        public final static Property USERNAME = new Property(6, String.class, "USERNAME", false, "USERNAME");
        public final static Property CREATETIME = new Property(7, String.class, "CREATETIME", false, "CREATETIME");
        public final static Property LASTTIME = new Property(8, String.class, "LASTTIME", false, "LASTTIME");
        public final static Property PROJECTPWD = new Property(9, String.class, "PROJECTPWD", false, "PROJECTPWD");
        public final static Property PROJECTSHAREURL = new Property(10, String.class, "PROJECTSHAREURL", false, "PROJECTSHAREURL");
        public final static Property STATE = new Property(11, String.class, "STATE", false, "STATE");
        public final static Property VERSIONID = new Property(12, String.class, "VERSIONID", false, "VERSIONID");
        public final static Property VERSIONNAME = new Property(13, String.class, "VERSIONNAME", false, "VERSIONNAME");
        /**
         * The three count fields are primitive int, unlike the String fields above, so they cannot
         * be null; createTable declares their columns INTEGER NOT NULL to match.
         */
        public final static Property TAGCOUNT = new Property(14, int.class, "TAGCOUNT", false, "TAGCOUNT");
        public final static Property TRACECOUNT = new Property(15, int.class, "TRACECOUNT", false, "TRACECOUNT");
        public final static Property TEAMWORKCOUT = new Property(16, int.class, "TEAMWORKCOUT", false, "TEAMWORKCOUT");
    }


    /**
     * The config supplies the table metadata and statements the base class works with; this form
     * gives the DAO no session.
     */
    public ProjectBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also passes the session to the base class.
     */
    public ProjectBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error when PROJECT_BEAN already exists; with
        // true the statement does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, 0 to 16, matching Properties. ID is TEXT PRIMARY
        // KEY NOT NULL, so SQLite rejects an insert of a row whose ID is null.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"PROJECTNAME\" TEXT," + // 1: PROJECTNAME
                "\"ISMULTUSER\" TEXT," + // 2: ISMULTUSER
                "\"PROJECTREMARK\" TEXT," + // 3: PROJECTREMARK
                "\"IDENTITYSTATE\" TEXT," + // 4: IDENTITYSTATE
                "\"USERID\" TEXT," + // 5: USERID
                "\"USERNAME\" TEXT," + // 6: USERNAME
                "\"CREATETIME\" TEXT," + // 7: CREATETIME
                "\"LASTTIME\" TEXT," + // 8: LASTTIME
                "\"PROJECTPWD\" TEXT," + // 9: PROJECTPWD
                "\"PROJECTSHAREURL\" TEXT," + // 10: PROJECTSHAREURL
                "\"STATE\" TEXT," + // 11: STATE
                "\"VERSIONID\" TEXT," + // 12: VERSIONID
                "\"VERSIONNAME\" TEXT," + // 13: VERSIONNAME
                "\"TAGCOUNT\" INTEGER NOT NULL ," + // 14: TAGCOUNT
                "\"TRACECOUNT\" INTEGER NOT NULL ," + // 15: TRACECOUNT
                "\"TEAMWORKCOUT\" INTEGER NOT NULL );"); // 16: TEAMWORKCOUT
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing; dropping also
        // deletes every stored project row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's DatabaseStatement
     * wrapper; the SQLiteStatement overload below must bind the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ProjectBean entity) {
        // Clearing first matters because a statement object can be bound again for another entity.
        // A String field skipped below because it is null would otherwise keep the earlier
        // entity's value instead of binding as SQL NULL.
        stmt.clearBindings();
 
        // Bind indexes start at 1 while ordinals start at 0, so ID (ordinal 0) goes to index 1 and
        // VERSIONNAME (ordinal 13) goes to index 14.
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String PROJECTNAME = entity.getPROJECTNAME();
        if (PROJECTNAME != null) {
            stmt.bindString(2, PROJECTNAME);
        }
 
        String ISMULTUSER = entity.getISMULTUSER();
        if (ISMULTUSER != null) {
            stmt.bindString(3, ISMULTUSER);
        }
 
        String PROJECTREMARK = entity.getPROJECTREMARK();
        if (PROJECTREMARK != null) {
            stmt.bindString(4, PROJECTREMARK);
        }
 
        String IDENTITYSTATE = entity.getIDENTITYSTATE();
        if (IDENTITYSTATE != null) {
            stmt.bindString(5, IDENTITYSTATE);
        }
 
        String USERID = entity.getUSERID();
        if (USERID != null) {
            stmt.bindString(6, USERID);
        }
 
        String USERNAME = entity.getUSERNAME();
        if (USERNAME != null) {
            stmt.bindString(7, USERNAME);
        }
 
        String CREATETIME = entity.getCREATETIME();
        if (CREATETIME != null) {
            stmt.bindString(8, CREATETIME);
        }
 
        String LASTTIME = entity.getLASTTIME();
        if (LASTTIME != null) {
            stmt.bindString(9, LASTTIME);
        }
 
        String PROJECTPWD = entity.getPROJECTPWD();
        if (PROJECTPWD != null) {
            stmt.bindString(10, PROJECTPWD);
        }
 
        String PROJECTSHAREURL = entity.getPROJECTSHAREURL();
        if (PROJECTSHAREURL != null) {
            stmt.bindString(11, PROJECTSHAREURL);
        }
 
        String STATE = entity.getSTATE();
        if (STATE != null) {
            stmt.bindString(12, STATE);
        }
 
        String VERSIONID = entity.getVERSIONID();
        if (VERSIONID != null) {
            stmt.bindString(13, VERSIONID);
        }
 
        String VERSIONNAME = entity.getVERSIONNAME();
        if (VERSIONNAME != null) {
            stmt.bindString(14, VERSIONNAME);
        }
        // The int counts are bound without a null check because primitives cannot be null.
        // TAGCOUNT, ordinal 14, lands at index 15, and a count of 0 is stored as 0, not NULL.
        stmt.bindLong(15, entity.getTAGCOUNT());
        stmt.bindLong(16, entity.getTRACECOUNT());
        stmt.bindLong(17, entity.getTEAMWORKCOUT());
    }

    /**
     * Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement directly.
     * Any change to one overload needs the identical change in the other, or the two write paths
     * will store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProjectBean entity) {
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String PROJECTNAME = entity.getPROJECTNAME();
        if (PROJECTNAME != null) {
            stmt.bindString(2, PROJECTNAME);
        }
 
        String ISMULTUSER = entity.getISMULTUSER();
        if (ISMULTUSER != null) {
            stmt.bindString(3, ISMULTUSER);
        }
 
        String PROJECTREMARK = entity.getPROJECTREMARK();
        if (PROJECTREMARK != null) {
            stmt.bindString(4, PROJECTREMARK);
        }
 
        String IDENTITYSTATE = entity.getIDENTITYSTATE();
        if (IDENTITYSTATE != null) {
            stmt.bindString(5, IDENTITYSTATE);
        }
 
        String USERID = entity.getUSERID();
        if (USERID != null) {
            stmt.bindString(6, USERID);
        }
 
        String USERNAME = entity.getUSERNAME();
        if (USERNAME != null) {
            stmt.bindString(7, USERNAME);
        }
 
        String CREATETIME = entity.getCREATETIME();
        if (CREATETIME != null) {
            stmt.bindString(8, CREATETIME);
        }
 
        String LASTTIME = entity.getLASTTIME();
        if (LASTTIME != null) {
            stmt.bindString(9, LASTTIME);
        }
 
        String PROJECTPWD = entity.getPROJECTPWD();
        if (PROJECTPWD != null) {
            stmt.bindString(10, PROJECTPWD);
        }
 
        String PROJECTSHAREURL = entity.getPROJECTSHAREURL();
        if (PROJECTSHAREURL != null) {
            stmt.bindString(11, PROJECTSHAREURL);
        }
 
        String STATE = entity.getSTATE();
        if (STATE != null) {
            stmt.bindString(12, STATE);
        }
 
        String VERSIONID = entity.getVERSIONID();
        if (VERSIONID != null) {
            stmt.bindString(13, VERSIONID);
        }
 
        String VERSIONNAME = entity.getVERSIONNAME();
        if (VERSIONNAME != null) {
            stmt.bindString(14, VERSIONNAME);
        }
        // Indexes 15 to 17 are the last three columns of the table.
        stmt.bindLong(15, entity.getTAGCOUNT());
        stmt.bindLong(16, entity.getTRACECOUNT());
        stmt.bindLong(17, entity.getTEAMWORKCOUT());
    }

    /**
     * Reads only the key column at offset + 0; a NULL ID comes back as null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new ProjectBean from a cursor row in which this table's columns start at offset, so
     * the same code works when they are not the first columns of the row. The constructor
     * arguments are positional and must stay in ordinal order.
     */
    @Override
    public ProjectBean readEntity(Cursor cursor, int offset) {
        ProjectBean entity = new ProjectBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PROJECTNAME
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ISMULTUSER
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // PROJECTREMARK
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // IDENTITYSTATE
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // USERID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // USERNAME
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // CREATETIME
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // LASTTIME
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PROJECTPWD
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // PROJECTSHAREURL
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // STATE
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // VERSIONID
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // VERSIONNAME
            cursor.getInt(offset + 14), // TAGCOUNT
            cursor.getInt(offset + 15), // TRACECOUNT
            cursor.getInt(offset + 16) // TEAMWORKCOUT
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance in place, using the same offsets and null
     * handling as the constructor form above; the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, ProjectBean entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPROJECTNAME(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setISMULTUSER(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPROJECTREMARK(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIDENTITYSTATE(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUSERID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUSERNAME(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCREATETIME(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLASTTIME(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPROJECTPWD(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPROJECTSHAREURL(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSTATE(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVERSIONID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVERSIONNAME(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The count columns are read with getInt and no isNull check, which relies on their NOT
        // NULL declaration.
        entity.setTAGCOUNT(cursor.getInt(offset + 14));
        entity.setTRACECOUNT(cursor.getInt(offset + 15));
        entity.setTEAMWORKCOUT(cursor.getInt(offset + 16));
     }
    
    /**
     * The key is the entity's own string ID, not SQLite's rowid, so rowId is ignored and the key
     * is read straight from the entity; an ID that was null before the insert stays null here.
     */
    @Override
    protected final String updateKeyAfterInsert(ProjectBean entity, long rowId) {
        return entity.getID();
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(ProjectBean entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
     * entity. An entity whose ID is null reports that it has no key.
     */
    @Override
    public boolean hasKey(ProjectBean entity) {
        return entity.getID() != null;
    }

    /**
     * Returns true; ProjectBean exposes the setters that the in-place readEntity above relies on.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
