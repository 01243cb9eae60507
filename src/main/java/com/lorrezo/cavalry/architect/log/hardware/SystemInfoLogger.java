/*
 * Builds a SystemInfoLog by reading disk and network byte counters, sleeping two seconds, reading
 * them again and dividing the differences by the interval. It then adds load averages and memory
 * use. The OSHI handles are static and created once in the static initializer, where an exception
 * is only printed. Each getLog call blocks its thread for the whole step.
 */
package com.lorrezo.cavalry.architect.log.hardware;

import com.lorrezo.cavalry.architect.log.AbstractCavalryLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.GlobalMemory;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;

@Component
public class SystemInfoLogger extends AbstractCavalryLogger<SystemInfoLog> {

    /**
     * Baseline counters from the first reading, keyed by device name.
     */
    private static class DiskTempInfo {
        private long bytesWrite;
        private long bytesRead;
    }

    private static class NetTempInfo {
        private long bytesSent;
        private long bytesRecv;
    }

    /**
     * Sampling interval in seconds; both the sleep and the rate divisor use it.
     */
    private static final int step = 2;
    private static SystemInfo oshiSystemInfo;
    private static HardwareAbstractionLayer hardware;
    private static GlobalMemory globalMemory;
    private static CentralProcessor centralProcessor;
    /**
     * Read once at class load, so interfaces added later are never sampled.
     */
    private static NetworkIF[] networkIFs;

    static {
        try {
            oshiSystemInfo = new SystemInfo();
            hardware = oshiSystemInfo.getHardware();
            globalMemory = hardware.getMemory();
            centralProcessor = hardware.getProcessor();
            networkIFs = hardware.getNetworkIFs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SystemInfoLog getLog() {
        SystemInfoLog systemInfoLog = new SystemInfoLog();

        // first sample of disk and network counters
        HWDiskStore[] diskStores = hardware.getDiskStores();
        Map<String, DiskTempInfo> diskTempInfoMap = new HashMap<String, DiskTempInfo>();
        for (HWDiskStore diskStore : diskStores) {
            DiskTempInfo diskTempInfo = new DiskTempInfo();
            diskTempInfo.bytesWrite = diskStore.getWriteBytes();
            diskTempInfo.bytesRead = diskStore.getReadBytes();
            diskTempInfoMap.put(diskStore.getName(), diskTempInfo);
        }
        Map<String, NetTempInfo> netTempInfoMap = new HashMap<String, NetTempInfo>();
        for (NetworkIF networkIF : networkIFs) {
            // Refreshes the counters before they are read; the second loop does the same, so both
            // readings are current.
            networkIF.updateNetworkStats();
            NetTempInfo netTempInfo = new NetTempInfo();
            netTempInfo.bytesSent = networkIF.getBytesSent();
            netTempInfo.bytesRecv = networkIF.getBytesRecv();
            netTempInfoMap.put(networkIF.getName(), netTempInfo);
        }

        try {
            // step * 1000 gives a 2000 ms pause between the two readings.
            Thread.sleep(step * 1000);
        } catch (InterruptedException e) {
            // Returns the empty log when interrupted, and restores the interrupt flag.
            Thread.currentThread().interrupt();
            return systemInfoLog;
        }

        HWDiskStore[] diskStoresAfterSleep = hardware.getDiskStores();
        DiskInfo[] diskInfos = new DiskInfo[diskStoresAfterSleep.length];
        for (int i = 0; i < diskStoresAfterSleep.length; i++) {
            HWDiskStore disk = diskStoresAfterSleep[i];
            String name = disk.getName();
            // The second reading is matched to the baseline by name. A disk that appeared during
            // the sleep has no baseline and keeps rates of zero.
            DiskTempInfo diskTempInfo = diskTempInfoMap.get(name);
            DiskInfo diskInfo = new DiskInfo();
            long writeBytes = disk.getWriteBytes();
            diskInfo.setName(name);
            if (writeBytes != 0) {
                // Size and usage come from the first filesystem root, not from this disk, so every
                // disk with write bytes reports the same figures. Disks whose write counter is
                // zero keep size and usage unset.
                File file = File.listRoots()[0];
                long totalSpace = file.getTotalSpace();
                diskInfo.setSize(totalSpace);
                // Used fraction is (total - usable) / total; for example, 500 GB total with 100 GB
                // usable gives 0.8. A root that reports zero total space gives NaN.
                diskInfo.setUsage(((double) (totalSpace - file.getUsableSpace()) / totalSpace));
            }

            if (diskTempInfo != null) {
                // Rate is (second reading - baseline) / step, truncated toward zero; for example,
                // 10,000,000 bytes read across the gap gives 5,000,000 per second.
                diskInfo.setBytesReadPerSec((long) ((disk.getReadBytes() - diskTempInfo.bytesRead) / (double) step));
                diskInfo.setBytesWritePerSec((long) ((writeBytes - diskTempInfo.bytesWrite) / (double) step));
            }
            diskInfos[i] = diskInfo;
        }
        systemInfoLog.setDiskInfos(diskInfos);

        NetworkInfo[] networkInfos = new NetworkInfo[networkIFs.length];
        for (int i = 0; i < networkIFs.length; i++) {
            NetworkIF networkIF = networkIFs[i];
            networkIF.updateNetworkStats();
            String name = networkIF.getName();
            // Both loops walk the same static array, so every name has a baseline. If two
            // interfaces share a name, both use the later one's baseline.
            NetTempInfo netTempInfo = netTempInfoMap.get(name);
            NetworkInfo networkInfo = new NetworkInfo();
            networkInfo.setName(name);
            // A counter that went down between readings gives a negative rate.
            networkInfo.setBytesSentPerSec((long) ((networkIF.getBytesSent() - netTempInfo.bytesSent) / (double) step));
            networkInfo.setBytesRecvPerSec((long) ((networkIF.getBytesRecv() - netTempInfo.bytesRecv) / (double) step));
            networkInfos[i] = networkInfo;
        }
        systemInfoLog.setNetworkInfos(networkInfos);

        // Asks for three averages, returned in 1, 5 and 15 minute order.
        double[] loadAvg = centralProcessor.getSystemLoadAverage(3);
        systemInfoLog.setLoad_1(loadAvg[0]);
        systemInfoLog.setLoad_5(loadAvg[1]);
        systemInfoLog.setLoad_15(loadAvg[2]);

        long totalMem = globalMemory.getTotal();
        systemInfoLog.setMemoryTotal(totalMem);
        // For example, 16 GB total with 4 GB available gives 0.75.
        systemInfoLog.setMemoryUsage((double) (totalMem - globalMemory.getAvailable()) / totalMem);
        return systemInfoLog;
    }
}
