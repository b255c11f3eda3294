/*
 * Stores form item configuration rows in one SQLite table keyed by uuid, mapping each
 * TableItemConfigBean field to a column of the same name. All SQL is built as strings and run
 * through the shared TableItemSqlHelper held in a static field, with text values placed in
 * single-quoted literals after escapeSql. getInstance fetches the helper lazily, creates the
 * singleton, and then checks the table on every call, creating it when sqlite_master lacks it.
 * Writes use INSERT OR REPLACE so a row with an existing uuid is replaced, and reads map every
 * selected column back onto a new bean.
 */
package com.bratanix.tablebuildtool.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

import java.util.ArrayList;
import java.util.List;

public class TableItemSqlManager {
    /**
     * Shared by all instance methods and by tableIsExist; it is set once inside getInstance and
     * never cleared here.
     */
    private static volatile TableItemSqlHelper mSqlHelper;

    private static volatile TableItemSqlManager mTableItemSqlManager;

    /**
     * These names are used both in the CREATE statement and in every query, so a rename must keep
     * the two in step; the table is only created when absent, so a changed column list does not
     * reach a device whose table already exists.
     */
    public static final String TABLE_NAME = "table_build_item_config";
    public static final String FIELD_UUID = "uuid";
    public static final String FIELD_PROJECT_ID = "projectId";
    public static final String FIELD_TABLE_CATEGORY_ID = "tableCategoryId";
    public static final String FIELD_PAGE_NUMBER = "pageNumber";
    public static final String FIELD_FIELD = "field";
    public static final String FIELD_LABEL = "label";
    public static final String FIELD_FIELD_TYPE = "fieldType";
    public static final String FIELD_SIZE = "size";
    public static final String FIELD_SORT = "sort";
    public static final String FIELD_IS_VISIBLE = "isVisible";
    public static final String FIELD_IS_UPLOAD = "isUpload";
    public static final String FIELD_IS_REQUIRE = "isRequire";
    public static final String FIELD_OPTION_JSON_OR_STRING = "optionJsonOrString";
    public static final String FIELD_DEFAULT_VALUE = "defaultValue";
    public static final String FIELD_FIELD_EXPLANATION = "fieldExplanation";
    public static final String FIELD_INPUT_CHECK_MATCH = "inputCheckMatch";
    public static final String FIELD_SHOW_UNIT = "showUnit";
    public static final String FIELD_IS_LINK_ITEM = "isLinkItem";
    public static final String FIELD_LINK_JUDGE_TYPE = "linkJudgeType";
    public static final String FIELD_LINK_JUDGE_VALUE = "linkJudgeValue";
    public static final String FIELD_BE_LINKED_ITEM_FIELD = "beLinkedItemField";
    public static final String FIELD_COMMON_DATA_STATUS = "commonDataStatus";

    /**
     * Double-checked locking: the volatile fields and the second check under the lock stop two
     * threads from each creating a manager.
     */
    public static TableItemSqlManager getInstance() {
        if (mTableItemSqlManager == null) {
            synchronized (TableItemSqlManager.class) {
                if (mSqlHelper == null) {
                    // The helper is obtained before the manager exists, because the manager's
                    // methods use mSqlHelper directly.
                    mSqlHelper = TableItemSqlHelper.getTableItemSQLHelper();
                }
                if (mTableItemSqlManager == null) {
                    mTableItemSqlManager = new TableItemSqlManager();
                }
            }
        }

        // Runs on every call, not only the first, so each getInstance costs one sqlite_master
        // query.
        mTableItemSqlManager.createTableWhenNotExists();

        return mTableItemSqlManager;
    }

    /**
     * Doubles single quotes so a value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        // A null value stays null, and string concatenation then writes it as the text null inside
        // the quotes; for example O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    public void createTableWhenNotExists() {
        // The table is only created when the check finds it missing; if the check throws, it
        // reports false and creation is attempted.
        if (!tableIsExist(TABLE_NAME)) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table ");
            sb.append(TABLE_NAME);
            sb.append(" (");

            sb.append(FIELD_UUID);
            // uuid is the primary key, which is what lets insertOrReplace overwrite an existing
            // row with the same uuid.
            sb.append(" text primary key, ");

            sb.append(FIELD_PROJECT_ID);
            sb.append(" text ,");

            sb.append(FIELD_TABLE_CATEGORY_ID);
            sb.append(" text ,");

            sb.append(FIELD_PAGE_NUMBER);
            sb.append(" text ,");

            sb.append(FIELD_FIELD);
            sb.append(" text ,");

            sb.append(FIELD_LABEL);
            sb.append(" text ,");

            sb.append(FIELD_FIELD_TYPE);
            sb.append(" text ,");

            sb.append(FIELD_SIZE);
            // size and sort are the only integer columns; every other column is text, including
            // the flag-like ones.
            sb.append(" integer ,");

            sb.append(FIELD_SORT);
            sb.append(" integer ,");

            sb.append(FIELD_IS_VISIBLE);
            sb.append(" text ,");

            sb.append(FIELD_IS_UPLOAD);
            sb.append(" text ,");

            sb.append(FIELD_IS_REQUIRE);
            sb.append(" text ,");

            sb.append(FIELD_OPTION_JSON_OR_STRING);
            sb.append(" text ,");

            sb.append(FIELD_DEFAULT_VALUE);
            sb.append(" text ,");

            sb.append(FIELD_FIELD_EXPLANATION);
            sb.append(" text ,");

            sb.append(FIELD_SHOW_UNIT);
            sb.append(" text ,");

            sb.append(FIELD_INPUT_CHECK_MATCH);
            sb.append(" text ,");

            sb.append(FIELD_IS_LINK_ITEM);
            sb.append(" text ,");

            sb.append(FIELD_LINK_JUDGE_TYPE);
            sb.append(" text ,");

            sb.append(FIELD_LINK_JUDGE_VALUE);
            sb.append(" text ,");

            sb.append(FIELD_BE_LINKED_ITEM_FIELD);
            sb.append(" text ,");

            sb.append(FIELD_COMMON_DATA_STATUS);
            // The last column has no trailing comma, so the closing parenthesis follows directly.
            sb.append(" text ");

            sb.append(")");
            mSqlHelper.execSQL(sb.toString());
        }
    }

    /**
     * Runs one INSERT OR REPLACE per bean, with no surrounding transaction, so a failure partway
     * leaves the earlier beans stored.
     */
    public void insertOrReplace(List<TableItemConfigBean> beans) {
        for (TableItemConfigBean bean : beans) {
            insertOrReplace(bean);
        }
    }

    public List<TableItemConfigBean> queryByProjectId(String projectId) {
        // Results are ordered by the integer sort column.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_PROJECT_ID + " = '" + escapeSql(projectId) + "'" + "ORDER BY " + FIELD_SORT;
        return queryBySql(sql);
    }

    public List<TableItemConfigBean> queryByProjectIdAndTableCategoryId(String projectId, String tableCategoryId) {
        // Narrows the project filter to one category, with the same escaping and ordering.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_PROJECT_ID + " = '" + escapeSql(projectId) + "'" +
                " AND " + FIELD_TABLE_CATEGORY_ID + " ='" + escapeSql(tableCategoryId) + "'" +
                " ORDER BY " + FIELD_SORT;
        return queryBySql(sql);
    }

    public List<TableItemConfigBean> queryByProjectIdAndTableCategoryIdAndPageNumber(String projectId,
                                                                                     String tableCategoryId,
                                                                                     String pageNumber) {
        // Adds a page filter; pageNumber is matched as text, so the stored value and the argument
        // must have the same spelling.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_PROJECT_ID + " = '" + escapeSql(projectId) + "'" +
                " AND " + FIELD_TABLE_CATEGORY_ID + " ='" + escapeSql(tableCategoryId) + "'" +
                " AND " + FIELD_PAGE_NUMBER + " ='" + escapeSql(pageNumber) + "'" +
                " ORDER BY " + FIELD_SORT;
        
        return queryBySql(sql);
    }

    /**
     * Runs any SQL and maps the rows. The mapping reads all 22 columns by name, so the query
     * should select every column, as SELECT * does.
     */
    public List<TableItemConfigBean> queryBySql(String sql) {
        Cursor cursor = mSqlHelper.query(sql);
        List<TableItemConfigBean> tableItemConfigBeans = new ArrayList<>();
        // An empty list, not null, is returned when no cursor is produced.
        if (null == cursor) {
            return tableItemConfigBeans;
        }

        // Column positions are looked up once, before the loop, and reused for every row.
        int uuidIndex = cursor.getColumnIndex(FIELD_UUID);
        int projectIdIndex = cursor.getColumnIndex(FIELD_PROJECT_ID);
        int tableCategoryIdIndex = cursor.getColumnIndex(FIELD_TABLE_CATEGORY_ID);
        int pageNumberIndex = cursor.getColumnIndex(FIELD_PAGE_NUMBER);
        int fieldIndex = cursor.getColumnIndex(FIELD_FIELD);
        int labelIndex = cursor.getColumnIndex(FIELD_LABEL);
        int fieldTypeIndex = cursor.getColumnIndex(FIELD_FIELD_TYPE);
        int sizeIndex = cursor.getColumnIndex(FIELD_SIZE);
        int sortIndex = cursor.getColumnIndex(FIELD_SORT);
        int isVisibleIndex = cursor.getColumnIndex(FIELD_IS_VISIBLE);
        int isUploadIndex = cursor.getColumnIndex(FIELD_IS_UPLOAD);
        int isRequireIndex = cursor.getColumnIndex(FIELD_IS_REQUIRE);
        int optionJsonOrStringIndex = cursor.getColumnIndex(FIELD_OPTION_JSON_OR_STRING);
        int defaultValueIndex = cursor.getColumnIndex(FIELD_DEFAULT_VALUE);
        int fieldExplanationIndex = cursor.getColumnIndex(FIELD_FIELD_EXPLANATION);
        int showUnitIndex = cursor.getColumnIndex(FIELD_SHOW_UNIT);
        int inputCheckMatchIndex = cursor.getColumnIndex(FIELD_INPUT_CHECK_MATCH);
        int isLinkItemIndex = cursor.getColumnIndex(FIELD_IS_LINK_ITEM);
        int linkJudgeTypeIndex = cursor.getColumnIndex(FIELD_LINK_JUDGE_TYPE);
        int linkJudgeValueIndex = cursor.getColumnIndex(FIELD_LINK_JUDGE_VALUE);
        int beLinkedItemFieldIndex = cursor.getColumnIndex(FIELD_BE_LINKED_ITEM_FIELD);
        int commonDataStatusIndex = cursor.getColumnIndex(FIELD_COMMON_DATA_STATUS);

        while (cursor.moveToNext()) {
            TableItemConfigBean tableItemConfigBean = new TableItemConfigBean();

            tableItemConfigBean.uuid = cursor.getString(uuidIndex);
            tableItemConfigBean.projectId = cursor.getString(projectIdIndex);
            tableItemConfigBean.tableCategoryId = cursor.getString(tableCategoryIdIndex);
            tableItemConfigBean.pageNumber = cursor.getString(pageNumberIndex);
            tableItemConfigBean.field = cursor.getString(fieldIndex);
            tableItemConfigBean.label = cursor.getString(labelIndex);
            tableItemConfigBean.fieldType = cursor.getString(fieldTypeIndex);
            // size and sort are read as ints, while the other columns are read as strings.
            tableItemConfigBean.size = cursor.getInt(sizeIndex);
            tableItemConfigBean.sort = cursor.getInt(sortIndex);
            tableItemConfigBean.isVisible = cursor.getString(isVisibleIndex);
            tableItemConfigBean.isUpload = cursor.getString(isUploadIndex);
            tableItemConfigBean.isRequire = cursor.getString(isRequireIndex);
            tableItemConfigBean.optionJsonOrString = cursor.getString(optionJsonOrStringIndex);
            tableItemConfigBean.defaultValue = cursor.getString(defaultValueIndex);
            tableItemConfigBean.fieldExplanation = cursor.getString(fieldExplanationIndex);
            tableItemConfigBean.showUnit = cursor.getString(showUnitIndex);
            tableItemConfigBean.inputCheckMatch = cursor.getString(inputCheckMatchIndex);
            tableItemConfigBean.isLinkItem = cursor.getString(isLinkItemIndex);
            tableItemConfigBean.linkJudgeType = cursor.getString(linkJudgeTypeIndex);
            tableItemConfigBean.linkJudgeValue = cursor.getString(linkJudgeValueIndex);
            tableItemConfigBean.beLinkedItemField = cursor.getString(beLinkedItemFieldIndex);
            tableItemConfigBean.commonDataStatus = cursor.getString(commonDataStatusIndex);

            tableItemConfigBeans.add(tableItemConfigBean);
        }
        // The cursor is closed here only after every row has been read.
        cursor.close();

        return tableItemConfigBeans;
    }

    /**
     * Builds the column list and the value list in parallel, adding a column only when its bean
     * value is non-empty, so both lists keep the same order.
     */
    public void insertOrReplace(TableItemConfigBean bean) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbValue = new StringBuilder();

        sb.append("INSERT OR REPLACE INTO ");
        sb.append(TABLE_NAME);
        sb.append(" (");

        sbValue.append(" values ");
        sbValue.append("(");

        // Null and empty strings are both skipped, so those columns are left out of the statement.
        // Because REPLACE deletes the old row before inserting, a skipped column ends up NULL and
        // does not keep its earlier value.
        if (!TextUtils.isEmpty(bean.uuid)) {
            sb.append(FIELD_UUID);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.uuid));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.projectId)) {
            sb.append(FIELD_PROJECT_ID);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.projectId));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.tableCategoryId)) {
            sb.append(FIELD_TABLE_CATEGORY_ID);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.tableCategoryId));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.pageNumber)) {
            sb.append(FIELD_PAGE_NUMBER);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.pageNumber));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.field)) {
            sb.append(FIELD_FIELD);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.field));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.label)) {
            sb.append(FIELD_LABEL);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.label));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.fieldType)) {
            sb.append(FIELD_FIELD_TYPE);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.fieldType));
            sbValue.append("',");
        }

        // String.valueOf of an int is never empty, so size and sort are always written, 0
        // included; they are quoted, and the column's integer affinity stores '3' as the number 3.
        if (!TextUtils.isEmpty(String.valueOf(bean.size))) {
            sb.append(FIELD_SIZE);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(bean.size);
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(String.valueOf(bean.sort))) {
            sb.append(FIELD_SORT);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(bean.sort);
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.isVisible)) {
            sb.append(FIELD_IS_VISIBLE);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.isVisible));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.isUpload)) {
            sb.append(FIELD_IS_UPLOAD);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.isUpload));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.isRequire)) {
            sb.append(FIELD_IS_REQUIRE);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.isRequire));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.optionJsonOrString)) {
            sb.append(FIELD_OPTION_JSON_OR_STRING);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.optionJsonOrString));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.defaultValue)) {
            sb.append(FIELD_DEFAULT_VALUE);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.defaultValue));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.fieldExplanation)) {
            sb.append(FIELD_FIELD_EXPLANATION);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.fieldExplanation));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.showUnit)) {
            sb.append(FIELD_SHOW_UNIT);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.showUnit));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.inputCheckMatch)) {
            sb.append(FIELD_INPUT_CHECK_MATCH);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.inputCheckMatch));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.isLinkItem)) {
            sb.append(FIELD_IS_LINK_ITEM);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.isLinkItem));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.linkJudgeType)) {
            sb.append(FIELD_LINK_JUDGE_TYPE);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.linkJudgeType));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.linkJudgeValue)) {
            sb.append(FIELD_LINK_JUDGE_VALUE);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.linkJudgeValue));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.beLinkedItemField)) {
            sb.append(FIELD_BE_LINKED_ITEM_FIELD);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.beLinkedItemField));
            sbValue.append("',");
        }

        if (!TextUtils.isEmpty(bean.commonDataStatus)) {
            sb.append(FIELD_COMMON_DATA_STATUS);
            sb.append(",");

            sbValue.append("'");
            sbValue.append(escapeSql(bean.commonDataStatus));
            sbValue.append("',");
        }

        // Each included column leaves a trailing comma, so the last one is removed from both
        // lists.
        if (sb.toString().endsWith(",")) {
            sb.deleteCharAt(sb.length() - 1);
        }

        if (sbValue.toString().endsWith(",")) {
            sbValue.deleteCharAt(sbValue.length() - 1);
        }

        // Example: uuid a1, label O'Neil, size 3, sort 0 gives INSERT OR REPLACE INTO
        // table_build_item_config (uuid,label,size,sort) values ('a1','O''Neil','3','0').
        sb.append(")");
        sbValue.append(")");

        String sql = sb.toString() + sbValue.toString();

        mSqlHelper.execSQL(sql);
    }

    /**
     * Passes SQL straight to the helper, with no escaping added.
     */
    public void execSQL(String sql) {
        mSqlHelper.execSQL(sql);
    }

    /**
     * 删除表中的所有数据
     */
    public void deleteAllRecord(){
        SQLiteDatabase sqLiteDatabase = mSqlHelper.getSQLiteDatabase();
        // A null where clause removes every row while keeping the table.
        sqLiteDatabase.delete(TABLE_NAME,null,null);
    }

    /**
     * 删除数据库数据
     */
    public void deleteInTx(List<TableItemConfigBean> beans){
        // Returning early for an empty list avoids building an IN clause with nothing inside it.
        if(beans==null || beans.isEmpty()){
            return;
        }
        StringBuilder uuuidsBuilder = new StringBuilder();

        String uuid;
        // Every bean adds its quoted, escaped uuid, and other fields are ignored.
        for (TableItemConfigBean info : beans) {
            uuid = info.uuid;

            uuuidsBuilder.append("'");
            uuuidsBuilder.append(escapeSql(uuid));
            uuuidsBuilder.append("',");
        }

        // Removes the comma left after the last uuid.
        if (uuuidsBuilder.length() > 0) {
            uuuidsBuilder.deleteCharAt(uuuidsBuilder.length() - 1);
        }

        // All rows go in one DELETE: uuids a and b give DELETE FROM table_build_item_config WHERE
        // uuid IN ( 'a','b' ).
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + FIELD_UUID + " IN ( " + uuuidsBuilder.toString() + " )";

        execSQL(sql);
    }

    /**
     * 判断表是否存在
     */
    private static boolean tableIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        try {
            Cursor cursor = null;
            // count(*) always returns one row, holding 0 or 1, and the name is trimmed before it
            // is compared.
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='" + tableName.trim() + "' ";
            cursor = mSqlHelper.getSQLiteDatabase().rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
