package com.lorrezo.cavalry.architect.log;

/**
 * Base of the logs that SystemLogger gathers each minute, keyed by their type.
 */
public abstract class CavalryLog {

    /**
     * Key for this log in the per-minute map.
     */
    protected abstract String getType();
}
