/*
 * Opens the trace database at an explicit file path and keeps it in one static SQLiteDatabase
 * shared by all instances; query and execSQL run raw SQL against it. getDBSQLHelper builds a
 * single helper from GxsnTraceHelper's database path, so GxsnTraceHelper.init must have run first.
 * No schema is created here.
 */
package com.bratanix.gxsntrace.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratanix.gxsntrace.base.GxsnTraceHelper;

public class DBSqlHelper extends SQLiteOpenHelper {

    public final static int DB_VERSION = 1;
    private String dbPath;
    private static SQLiteDatabase database;

    public DBSqlHelper(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        dbPath = name;
    }

    public DBSqlHelper(String dbPath) {
        this(GxsnTraceHelper.getInstance().getContext(), dbPath, null, DB_VERSION);
        // The handle is static, so building another helper closes the database an earlier one
        // opened.
        if (database != null && database.isOpen())
            database.close();
        this.dbPath = dbPath;
        // The database is opened directly rather than through getWritableDatabase, so this path
        // never triggers onCreate or onUpgrade.
        database = SQLiteDatabase.openOrCreateDatabase(this.dbPath, null);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.getPath();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor query(String sql) {
        return database.rawQuery(sql, null);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public void close() {
        if (database != null && database.isOpen())
            database.close();
    }

    /**
     * 单例
     */
    private static com.bratanix.gxsntrace.db.DBSqlHelper sqlHelper;

    /**
     * Builds the helper on the first call; later calls return it unchanged.
     */
    public static com.bratanix.gxsntrace.db.DBSqlHelper getDBSQLHelper() {
        if (sqlHelper == null)
            sqlHelper = new com.bratanix.gxsntrace.db.DBSqlHelper(GxsnTraceHelper.getInstance().getDbDir());
        return sqlHelper;
    }
}
