/*
 * Carries the per-path PvInfo map drained from ControllerAspect as a CavalryLog with the type tag
 * "pv".
 */
package com.lorrezo.cavalry.architect.log.pv;

import com.lorrezo.cavalry.architect.log.CavalryLog;

import java.util.Map;

public class PvLog extends CavalryLog {

    private Map<String, PvInfo> pvInfo;

    public Map<String, PvInfo> getPvInfo() {
        return pvInfo;
    }

    public void setPvInfo(Map<String, PvInfo> pvInfo) {
        this.pvInfo = pvInfo;
    }

    @Override
    protected String getType() {
        return "pv";
    }
}
