/*
 * Holds one period's relational database figures under the log type "rds": the overall execution
 * count, the average execution time, and a map from SQL text to its summed count and milliseconds.
 * The map is created lazily, so getSqlExecInfos returns null until addSqlExecInfo or
 * setSqlExecInfos has been called.
 */
package com.lorrezo.cavalry.architect.log.rds;

import com.lorrezo.cavalry.architect.log.CavalryLog;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *      关系数据库log
 * </pre>
 */
public class RdsLog extends CavalryLog {
	
	private long dalCount; // 周期内dal总体执行次数
	private double dalTimeAvg; // 周期内dal平均执行时间

	private Map<String, SqlExecInfo> sqlExecInfos; // 周期内各个sql的执行次数和总时间

	@Override
	protected String getType() {
		return "rds";
	}

	/**
	 * Adds onto an existing entry for the same SQL text instead of replacing it: adding (q, 2, 20)
	 * and then (q, 3, 15) leaves q at count 5 and 35 ms.
	 */
	public void addSqlExecInfo(String sql, long execCount, long totalMillis) {
		if (sqlExecInfos == null) {
			sqlExecInfos = new HashMap<>();
		}
		boolean exist = sqlExecInfos.containsKey(sql);
		SqlExecInfo info = exist ? sqlExecInfos.get(sql) : new SqlExecInfo();
		info.execCount += execCount;
		info.totalMillis += totalMillis;
		if (!exist) {
			sqlExecInfos.put(sql, info);
		}
	}

	/**
	 * A mutable running total for one SQL statement; the outer class changes its fields directly,
	 * and only getters are exposed.
	 */
	private static class SqlExecInfo {
		private long execCount;
		private long totalMillis;

		public long getExecCount() {
			return execCount;
		}

		public long getTotalMillis() {
			return totalMillis;
		}
	}

	public long getDalCount() {
		return dalCount;
	}

	public void setDalCount(long dalCount) {
		this.dalCount = dalCount;
	}

	public double getDalTimeAvg() {
		return dalTimeAvg;
	}

	public void setDalTimeAvg(double dalTimeAvg) {
		this.dalTimeAvg = dalTimeAvg;
	}

	public Map<String, SqlExecInfo> getSqlExecInfos() {
		return sqlExecInfos;
	}

	public void setSqlExecInfos(Map<String, SqlExecInfo> sqlExecInfos) {
		this.sqlExecInfos = sqlExecInfos;
	}

}
