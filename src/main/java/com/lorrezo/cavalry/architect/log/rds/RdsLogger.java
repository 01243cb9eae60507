/*
 * Spring component that builds an RdsLog from the statistics of the DruidDataSource bean,
 * totalling every SQL entry into an overall count and average time while also recording each
 * statement on its own.
 */
package com.lorrezo.cavalry.architect.log.rds;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.stat.JdbcSqlStatValue;
import com.lorrezo.cavalry.architect.log.AbstractCavalryLogger;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.stereotype.Component;

/**
 * <pre>
 *      关系数据库log构造器
 * </pre>
 */
@Component
public class RdsLogger extends AbstractCavalryLogger<RdsLog> {

	@Override
	public RdsLog getLog() {
		RdsLog log = new RdsLog();
		try {
			long dalCount = 0;
			long dalTimeConsumed = 0;

			// If Spring cannot supply a single DruidDataSource bean, getBean throws a
			// BeansException; that exception is swallowed and the log is returned with its default
			// values.
			DruidDataSource ds = context.getBean(DruidDataSource.class);
			// Reading also resets Druid's counters, so each call covers only the executions since
			// the previous call.
			List<JdbcSqlStatValue> sqlList = ds.getStatValueAndReset().getSqlList();

			for (JdbcSqlStatValue sqlStatValue : sqlList) {

				long count = sqlStatValue.getExecuteCount();
				long millis = sqlStatValue.getExecuteMillisTotal();
				dalCount += count;
				dalTimeConsumed += millis;

				log.addSqlExecInfo(sqlStatValue.getSql(), count, millis);
			}

			log.setDalCount(dalCount);
			// Average milliseconds per execution across all statements, for example 60 ms over 4
			// runs gives 15.0.
			log.setDalTimeAvg((double) dalTimeConsumed / dalCount);
			
		} catch (BeansException e) {
			//吞掉异常
		}
		return log;
	}

}
