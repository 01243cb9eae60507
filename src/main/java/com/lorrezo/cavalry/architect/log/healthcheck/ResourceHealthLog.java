/*
 * Wraps a map of per-resource health as a CavalryLog with the type tag "resourceHealth";
 * HealthCheckLogger keys the map by each registered check name.
 */
package com.lorrezo.cavalry.architect.log.healthcheck;

import com.lorrezo.cavalry.architect.log.CavalryLog;

import java.util.Map;

public class ResourceHealthLog extends CavalryLog {
    private Map<String, ResourceHealth> resourceHealth;

    public Map<String, ResourceHealth> getResourceHealth() {
        return resourceHealth;
    }

    public void setResourceHealth(Map<String, ResourceHealth> resourceHealth) {
        this.resourceHealth = resourceHealth;
    }

    @Override
    protected String getType() {
        return "resourceHealth";
    }
}
