/*
 * Ties nine entity DAOs to one database at schema version 1. createAllTables runs each DAO's
 * CREATE TABLE statement. The constructor registers each DAO class so that its config lands in
 * daoConfigMap, and newSession builds a DaoSession from that map. Adding an entity means adding
 * its DAO to both lists, or its table or its config will be missing.
 */
package com.bratanix.snmapapp.dao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base class as the schema version; nothing in this class migrates between
     * versions.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CustomMapTileBeanDao.createTable(db, ifNotExists);
        PointCustomIconInfoBeanDao.createTable(db, ifNotExists);
        PointDefaultIconInfoBeanDao.createTable(db, ifNotExists);
        PoisBeanDao.createTable(db, ifNotExists);
        ProjectBeanDao.createTable(db, ifNotExists);
        ShapeBeanDao.createTable(db, ifNotExists);
        ShapeCategoryBeanDao.createTable(db, ifNotExists);
        SystemMapLayerBeanDao.createTable(db, ifNotExists);
        UploadFilePathBeanDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's Database interface and delegates to the
        // constructor below.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CustomMapTileBeanDao.class);
        registerDaoClass(PointCustomIconInfoBeanDao.class);
        registerDaoClass(PointDefaultIconInfoBeanDao.class);
        registerDaoClass(PoisBeanDao.class);
        registerDaoClass(ProjectBeanDao.class);
        registerDaoClass(ShapeBeanDao.class);
        registerDaoClass(ShapeCategoryBeanDao.class);
        registerDaoClass(SystemMapLayerBeanDao.class);
        registerDaoClass(UploadFilePathBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key for the life of the session, so loading the same
        // key again returns the same object until it is detached or the session is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets callers choose another scope, for example IdentityScopeType.None to skip the entity
     * cache.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
