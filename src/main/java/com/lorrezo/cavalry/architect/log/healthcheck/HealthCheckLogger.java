/*
 * Reports resource health as a ResourceHealthLog. After Spring injects the registry and config
 * holder, initHealthCheck registers the database check and the object-storage check, each only
 * when ConfigHolder reports that resource as available, so an unconfigured resource never appears
 * in the output. getLog, called through the base logger, runs every registered check and turns
 * each named result into a ResourceHealth stored under the same name.
 */
package com.lorrezo.cavalry.architect.log.healthcheck;

import com.codahale.metrics.health.HealthCheck;
import com.codahale.metrics.health.HealthCheckRegistry;
import com.lorrezo.cavalry.architect.ConfigHolder;
import com.lorrezo.cavalry.architect.log.AbstractCavalryLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HealthCheckLogger extends AbstractCavalryLogger<ResourceHealthLog> {

    /**
     * Filled by setter injection; initHealthCheck registers checks into it, and getLog runs every
     * registered check.
     */
    private HealthCheckRegistry healthCheckRegistry;

    private ConfigHolder configHolder;

    @Autowired
    private RdsHealthCheck rdsHealthCheck;

    @Autowired
    private OssHealthCheck ossHealthCheck;

    /**
     * Runs after injection, so configHolder and healthCheckRegistry are already set; the names
     * "rds" and "oss" become the keys of the map that getLog builds.
     */
    @PostConstruct
    public void initHealthCheck() {
        if (configHolder.isDsAvailable()) {
            healthCheckRegistry.register("rds", rdsHealthCheck);
        }
        if (configHolder.isOssAvailable()){
            healthCheckRegistry.register("oss", ossHealthCheck);
        }
    }

    @Autowired
    public void setHealthCheckRegistry(HealthCheckRegistry healthCheckRegistry) {
        this.healthCheckRegistry = healthCheckRegistry;
    }

    @Autowired
    public void setConfigHolder(ConfigHolder configHolder) {
        this.configHolder = configHolder;
    }

    @Override
    protected ResourceHealthLog getLog() {
        final SortedMap<String, HealthCheck.Result> results = healthCheckRegistry.runHealthChecks();
        Map<String, ResourceHealth> map = new HashMap<String, ResourceHealth>();
        for (Map.Entry<String, HealthCheck.Result> entry : results.entrySet()) {
            HealthCheck.Result result = entry.getValue();
            ResourceHealth health = new ResourceHealth();
            String name = entry.getKey();
            health.setName(name);
            health.setHealthy(result.isHealthy());
            health.setMessage(result.getError() != null ? result.getError().toString() : null);
            map.put(name, health);
        }
        ResourceHealthLog log = new ResourceHealthLog();
        log.setResourceHealth(map);
        return log;
    }
}
