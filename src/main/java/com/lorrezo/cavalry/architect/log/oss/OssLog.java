/*
 * Carries one interval of OSS call statistics under the type tag "oss": the total call count, the
 * mean milliseconds per call, and the per-signature stats that OssLogger drained from OssAspect.
 */
package com.lorrezo.cavalry.architect.log.oss;

import com.lorrezo.cavalry.architect.log.CavalryLog;

import java.util.Map;

public class OssLog extends CavalryLog {

    private long ossCount;
    /**
     * The mean is taken over all counted calls, including failed calls whose time was never added.
     */
    private double ossTimeAvg;
    private Map<String, OssExecStat> ossExecInfos;

    public OssLog() {
    }

    @Override
    protected String getType() {
        return "oss";
    }

    public long getOssCount() {
        return ossCount;
    }

    public void setOssCount(long ossCount) {
        this.ossCount = ossCount;
    }

    public double getOssTimeAvg() {
        return ossTimeAvg;
    }

    public void setOssTimeAvg(double ossTimeAvg) {
        this.ossTimeAvg = ossTimeAvg;
    }

    public Map<String, OssExecStat> getOssExecInfos() {
        return ossExecInfos;
    }

    public void setOssExecInfos(Map<String, OssExecStat> ossExecInfos) {
        this.ossExecInfos = ossExecInfos;
    }
}
