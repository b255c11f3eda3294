/*
 * Plain holder for one row of the key/value table, filled and read by KeyValueSqlManager.
 */
package com.bratanix.gxsntrace.db.bean;

public class KeyValueBean {
	/** 键名 */
	public String key;
	/** 键值 */
	public String value;
	/** 备注 */
	public String remarks;

	@Override
	public String toString() {
		return "KeyValueBean{" +
				"key='" + key + '\'' +
				", value='" + value + '\'' +
				", remarks='" + remarks + '\'' +
				'}';
	}
}
