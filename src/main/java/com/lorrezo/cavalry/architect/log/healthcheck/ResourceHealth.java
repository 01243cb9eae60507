/*
 * Holds one resource's health as a name, a healthy flag, an optional message and an optional
 * detail map. HealthCheckLogger fills it through setters. The factories healthy and unhealthy
 * build the same shape with detail left null.
 */
package com.lorrezo.cavalry.architect.log.healthcheck;

import java.util.Map;

public class ResourceHealth {
    private String name;
    private boolean healthy;
    private String message;
    private Map<String, Object> detail;

    public ResourceHealth() {
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public ResourceHealth(String name, Boolean healthy, String message, Map<String, Object> detail) {
        this.name = name;
        this.healthy = healthy;
        this.message = message;
        this.detail = detail;
    }

    /**
     * Message and detail stay null; unhealthy differs only in the false flag and the given
     * message.
     */
    public static ResourceHealth healthy(String name) {
        return new ResourceHealth(name, true, null, null);
    }

    public static ResourceHealth unhealthy(String name, String message) {
        return new ResourceHealth(name, false, message, null);
    }

    @Override
    public String toString() {
        // Name and message are wrapped in quotes, so a null prints as 'null' inside them.
        return "ResourceHealth{" +
                "name='" + name + '\'' +
                ", healthy=" + healthy +
                ", message='" + message + '\'' +
                ", detail=" + detail +
                '}';
    }

    public Map<String, Object> getDetail() {
        return detail;
    }

    public void setDetail(Map<String, Object> detail) {
        this.detail = detail;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }

    public boolean isHealthy() {
        return healthy;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
