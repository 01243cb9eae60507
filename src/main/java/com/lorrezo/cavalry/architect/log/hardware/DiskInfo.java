/*
 * Holds one disk's name, total size, used fraction and read and write rates, all filled through
 * setters that check nothing.
 */
package com.lorrezo.cavalry.architect.log.hardware;

/**
 * Per-disk size, usage and throughput for one sampling window.
 */
public class DiskInfo {

    private String name;
    /**
     * Total bytes of the filesystem; 0 when not measured.
     */
    private long size;
    /**
     * Used fraction from 0 to 1.
     */
    private double usage;
    /**
     * Rates in bytes per second over the window, held as whole numbers in a long.
     */
    private long bytesReadPerSec;
    private long bytesWritePerSec;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public double getUsage() {
        return usage;
    }

    public void setUsage(double usage) {
        this.usage = usage;
    }

    public long getBytesReadPerSec() {
        return bytesReadPerSec;
    }

    public void setBytesReadPerSec(long bytesReadPerSec) {
        this.bytesReadPerSec = bytesReadPerSec;
    }

    public long getBytesWritePerSec() {
        return bytesWritePerSec;
    }

    public void setBytesWritePerSec(long bytesWritePerSec) {
        this.bytesWritePerSec = bytesWritePerSec;
    }
}
