/*
 * Gives subclasses one shared DBSqlHelper, fetched once at class load.
 */
package com.bratanix.gxsntrace.db;

public class DBSqlManager {

    protected static DBSqlHelper sSqlHelper;

    static {
        sSqlHelper = DBSqlHelper.getDBSQLHelper();
    }

}
