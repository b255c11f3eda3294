/*
 * Stores and reads string key/value pairs, each with a remark, in one SQLite table through the SQL
 * helper inherited from DBSqlManager, as one shared instance. Every statement is built as text,
 * with each string wrapped in single quotes after escape doubles any quote inside it. queryAll and
 * queryByKey both go through queryBySql, which maps each cursor row to a KeyValueBean.
 */
package com.bratanix.gxsntrace.db.sql;

import android.database.Cursor;

import com.bratanix.gxsntrace.db.DBSqlManager;
import com.bratanix.gxsntrace.db.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * KeyValue 数据库单例管理类
 */
public class KeyValueSqlManager extends DBSqlManager {
	public static final String TABLE_NAME = "tab_key_value";

	public static final String KEY = "key";
	public static final String VALUE = "value";
	public static final String REMARKS = "remarks";
	private static KeyValueSqlManager sKeyValueSqlManager;

	private KeyValueSqlManager() {
	}

	/**
	 * The outer check skips locking once the instance exists. The second check inside the lock
	 * keeps two threads that both saw null from each creating one.
	 */
	public static KeyValueSqlManager getInstance() {
		if (sKeyValueSqlManager == null) {
			synchronized (KeyValueSqlManager.class) {
				if (sKeyValueSqlManager == null) {
					sKeyValueSqlManager = new KeyValueSqlManager();
				}
			}
		}
		return sKeyValueSqlManager;
	}

	/** 转义SQL字符串中的单引号 */
	private static String escape(String value) {
		// Doubling a quote is how SQL writes a literal quote inside a quoted string, so it's
		// becomes it''s. A null stays null, and concatenation then writes the text null between
		// the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 根据字段名更新value值
	 *
	 * @param key
	 * @param value
	 */
	public void updateValueByKey(String key, String value) {
		// Only rewrites an existing row. If no row has this key, the UPDATE matches nothing and,
		// unlike insert, adds no row.
		String sql = "UPDATE "
				+ TABLE_NAME
				+ " SET "
				+ VALUE
				+ "='"
				+ escape(value)
				+ "' WHERE "
				+ KEY
				+ "='"
				+ escape(key)
				+ "'";
		sSqlHelper.execSQL(sql);
	}

	/**
	 * 插入记录
	 *
	 * @param keyValueBean 键值实体类
	 */
	public void insert(KeyValueBean keyValueBean) {
		// INSERT OR REPLACE makes SQLite delete any row that conflicts on a unique constraint
		// before inserting. Where key is unique, writing an existing key overwrites its value and
		// remarks.
		String sql = "INSERT OR REPLACE INTO "
				+ TABLE_NAME
				+ " ("
				+ KEY
				+ ","
				+ VALUE
				+ ","
				+ REMARKS
				+ ")"
				+ "values "
				+ "('"
				+ escape(keyValueBean.key)
				+ "','"
				+ escape(keyValueBean.value)
				+ "','"
				+ escape(keyValueBean.remarks) + "')";
		sSqlHelper.execSQL(sql);
	}

	/**
	 * 根据sql查询
	 *
	 * @param sql 查询语句
	 * @return List<KeyValueBean>
	 */
	public List<KeyValueBean> queryBySql(String sql) {
		Cursor cursor = sSqlHelper.query(sql);
		// A null cursor from the helper is passed on as a null list, distinct from the empty list
		// returned when the query matches no rows.
		if (cursor == null) {
			return null;
		}
		List<KeyValueBean> keyValueBeanList = new ArrayList<KeyValueBean>();
		int indexOfKey = cursor.getColumnIndex(KEY);
		int indexOfValue = cursor.getColumnIndex(VALUE);
		int indexOfRemarks = cursor.getColumnIndex(REMARKS);
		while (cursor.moveToNext()) {
			KeyValueBean keyValueBean = new KeyValueBean();
			keyValueBean.key = cursor.getString(indexOfKey);
			keyValueBean.value = cursor.getString(indexOfValue);
			keyValueBean.remarks = cursor.getString(indexOfRemarks);
			keyValueBeanList.add(keyValueBean);
		}
		cursor.close();
		return keyValueBeanList;
	}

	/**
	 * 查询所有的键值记录
	 *
	 * @return List<KeyValueBean> 键值实体类
	 */
	public List<KeyValueBean> queryAll() {
		return queryBySql("SELECT * FROM " + TABLE_NAME);
	}

	/**
	 * 根据字段名Key查询记录
	 *
	 * @return KeyValueBean 键值实体类，无记录时为null
	 */
	public KeyValueBean queryByKey(String key) {
		List<KeyValueBean> keyValueBeanList = queryBySql("SELECT * FROM "
				+ TABLE_NAME + " WHERE " + KEY + "='" + escape(key) + "'");
		// Takes the first row only; if several rows share the key, the rest are ignored.
		if (keyValueBeanList != null && keyValueBeanList.size() > 0) {
			return keyValueBeanList.get(0);
		}
		return null;
	}
}
