/*
 * Carries one system snapshot reported under the type "systemInfo". It holds three load averages,
 * total memory with its used fraction, and per-disk and per-interface details.
 */
package com.lorrezo.cavalry.architect.log.hardware;

import com.lorrezo.cavalry.architect.log.CavalryLog;

public class SystemInfoLog extends CavalryLog {

    /**
     * The 1, 5 and 15 minute load averages from OSHI; a negative value means the platform did not
     * report one.
     */
    private double load_1;
    private double load_5;
    private double load_15;
    /**
     * In bytes.
     */
    private long memoryTotal;
    /**
     * Fraction from 0 to 1, computed as (total - available) / total.
     */
    private double memoryUsage;
    /**
     * One entry per disk store in the second sample, in the same order.
     */
    private DiskInfo[] diskInfos;
    private NetworkInfo[] networkInfos;

    @Override
    public String getType() {
        // SystemLogger uses this string as the map key for the snapshot.
        return "systemInfo";
    }

    public double getLoad_1() {
        return load_1;
    }

    public void setLoad_1(double load_1) {
        this.load_1 = load_1;
    }

    public double getLoad_5() {
        return load_5;
    }

    public void setLoad_5(double load_5) {
        this.load_5 = load_5;
    }

    public double getLoad_15() {
        return load_15;
    }

    public void setLoad_15(double load_15) {
        this.load_15 = load_15;
    }

    public DiskInfo[] getDiskInfos() {
        return diskInfos;
    }

    public void setDiskInfos(DiskInfo[] diskInfos) {
        this.diskInfos = diskInfos;
    }

    public long getMemoryTotal() {
        return memoryTotal;
    }

    public void setMemoryTotal(long memoryTotal) {
        this.memoryTotal = memoryTotal;
    }

    public double getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(double memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public NetworkInfo[] getNetworkInfos() {
        return networkInfos;
    }

    public void setNetworkInfos(NetworkInfo[] networkInfos) {
        this.networkInfos = networkInfos;
    }
}
