/*
 * Keeps one open SQLite database and greenDAO session for the main database path that
 * SnMapConstant gives for the current user. getInstance opens the database on first use, creating
 * the parent folder and any missing tables. release clears the session cache, closes the database
 * and drops the instance, so the next getInstance reopens the database at whatever path is current
 * then.
 */
package com.bratanix.snmapapp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bratanix.snmapapp.common.SnMapConstant;

import java.io.File;

/**
 * 数据库管理：打开当前用户的主数据库（SnMapConstant.SavePath.getUserDataMainDbPath()），
 * 切换用户后调用 release()，下次 getInstance 时打开新用户的数据库
 */
public class ActDaoManager {

    private static ActDaoManager sActDaoManager;

    private SQLiteDatabase mDatabase;
    private DaoSession mDaoSession;

    private ActDaoManager() {
        String dbPath = SnMapConstant.SavePath.getUserDataMainDbPath();
        File dbFile = new File(dbPath);
        // openOrCreateDatabase creates the file but not its folders, so the directories are made
        // first.
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }
        mDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        DaoMaster daoMaster = new DaoMaster(mDatabase);
        // true adds IF NOT EXISTS, so reopening an existing database keeps its tables and rows.
        DaoMaster.createAllTables(daoMaster.getDatabase(), true);
        mDaoSession = daoMaster.newSession();
    }

    public static synchronized ActDaoManager getInstance(Context context) {
        if (sActDaoManager == null) {
            sActDaoManager = new ActDaoManager();
        }
        return sActDaoManager;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * 关闭当前数据库，用户变更后重新打开
     */
    public static synchronized void release() {
        if (sActDaoManager != null) {
            // The session is cleared before the database is closed, so entities cached for the
            // previous user are not handed out after a reopen.
            sActDaoManager.mDaoSession.clear();
            sActDaoManager.mDatabase.close();
            sActDaoManager = null;
        }
    }
}
