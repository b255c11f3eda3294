/*
 * Opens a SQLite file at a given path directly with openOrCreateDatabase, creating missing parent
 * folders first, and exposes raw query and exec calls on that handle. A lazily created static
 * instance bound to the BuildTable database path is shared by callers. releaseTableItemSQLHelper
 * closes it and clears it, so the next get opens a fresh one.
 */
package com.bratanix.tablebuildtool.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratanix.tablebuildtool.common.BuildTableToolConstant;
import com.bratanix.tablebuildtool.utils.TbtAppUtils;

import java.io.File;

public class TableItemSqlHelper extends SQLiteOpenHelper {
    public static final int DB_VERSION = 1;
    private SQLiteDatabase database;
    private String dbPath;

    private static TableItemSqlHelper sqlHelper;

    public TableItemSqlHelper(String dbPath) {
        super(TbtAppUtils.getApplicationByReflect(), dbPath, null, DB_VERSION);
        if (database != null && database.isOpen()) {
            database.close();
        }
        this.dbPath = dbPath;
        File file = new File(this.dbPath);
        // Opening a database file in a folder that does not exist fails, so the parent folders are
        // created first.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        database = SQLiteDatabase.openOrCreateDatabase(this.dbPath, null);
    }



    public SQLiteDatabase getSQLiteDatabase() {
        return database;
    }

    /**
     * Returns the raw cursor and the caller must close it; there are no bind arguments, so values
     * must already be embedded in the SQL.
     */
    public Cursor query(String sql) {
        return database.rawQuery(sql, null);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    /**
     * Closes only the handle opened in the constructor.
     */
    @Override
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableItemSqlManager.getInstance().createTableWhenNotExists();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        TableItemSqlManager.getInstance().createTableWhenNotExists();
    }

    /**
     * Not synchronized itself; TableItemSqlManager calls it while holding its class lock.
     */
    public static TableItemSqlHelper getTableItemSQLHelper(){
        if (sqlHelper == null) {
            sqlHelper = new TableItemSqlHelper(BuildTableToolConstant.SavePath.BUILD_TABLE_DB_FILE_PATH);
        }
        return sqlHelper;
    }

    /**
     * TableItemSqlManager keeps the helper it obtained in its own static field, so clearing this
     * one does not change that reference.
     */
    public static void releaseTableItemSQLHelper() {
        if (sqlHelper != null) {
            sqlHelper.close();
        }
        sqlHelper = null;
    }
}
