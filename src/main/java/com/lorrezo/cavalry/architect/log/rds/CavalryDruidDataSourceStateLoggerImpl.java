/*
 * Extends Druid's stat logger so that each stat snapshot it logs is written out by Druid as usual
 * and then also summed over its SQL entries into a total execute count and a total execute time,
 * from which an average time per execution is taken.
 */
package com.lorrezo.cavalry.architect.log.rds;

import com.alibaba.druid.pool.DruidDataSourceStatLoggerImpl;
import com.alibaba.druid.pool.DruidDataSourceStatValue;
import com.alibaba.druid.stat.JdbcSqlStatValue;

import java.util.List;

/**
 * <pre>
 *      Druid State增加输出到cavalry
 * </pre>
 */
public class CavalryDruidDataSourceStateLoggerImpl extends DruidDataSourceStatLoggerImpl {

    @Override
    public void log(DruidDataSourceStatValue statValue) {
        // The base Druid logging runs first, so its normal output is unchanged by the extra work
        // below.
        super.log(statValue);
        log2Cavalry(statValue);
    }

    private void log2Cavalry(DruidDataSourceStatValue statValue) {
        long execCount = 0;
        long execTotalTime = 0;
        List<JdbcSqlStatValue> sqlList = statValue.getSqlList();
        for (JdbcSqlStatValue stat : sqlList) {
            execCount += stat.getExecuteCount();
            execTotalTime += stat.getExecuteMillisTotal();
        }

        // The cast keeps the fraction: entries of 3 runs in 30 ms and 1 run in 12 ms give 42 / 4 =
        // 10.5 ms.
        double averageMillis = (double) execTotalTime / execCount;

    }
}
