/*
 * At second zero of every minute, asks each AbstractCavalryLogger bean for a log and collects the
 * logs by type. It then hands the map to CavalryLoggerPool for output.
 */
package com.lorrezo.cavalry.architect.log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SystemLogger {

    @Autowired
    private List<AbstractCavalryLogger> cavalryLoggers;

    @Autowired
    private CavalryLoggerPool loggerPool;

    @Scheduled(cron = "0 * * * * ?")
    public void log() {
        Map<String, CavalryLog> logs = new HashMap<String, CavalryLog>();
        for (AbstractCavalryLogger cavalryLogger : cavalryLoggers) {
            // Runs on the scheduler thread, so SystemInfoLogger's two-second sampling delays the
            // whole collection.
            CavalryLog log = cavalryLogger.getLog();
            // Two loggers that report the same type leave only the later one in the map.
            logs.put(log.getType(), log);
        }
        loggerPool.submitLog(logs);
    }

}
