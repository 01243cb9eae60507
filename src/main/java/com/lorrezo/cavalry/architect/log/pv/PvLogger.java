/*
 * Produces a PvLog holding the page views recorded since the previous call. getLog drains
 * ControllerAspect through getStatAndReset, so each call resets the per-path counters and also
 * discards the exceptions the aspect had recorded.
 */
package com.lorrezo.cavalry.architect.log.pv;

import com.lorrezo.cavalry.architect.log.AbstractCavalryLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PvLogger extends AbstractCavalryLogger<PvLog> {

    private ControllerAspect controllerAspect;

    @Override
    protected PvLog getLog() {
        PvLog log = new PvLog();
        log.setPvInfo(controllerAspect.getStatAndReset());
        return log;
    }

    @Autowired
    public void setControllerAspect(ControllerAspect controllerAspect) {
        this.controllerAspect = controllerAspect;
    }
}
