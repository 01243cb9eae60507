/*
 * Holds the page-view counters for one path, a call count and total elapsed milliseconds, as
 * AtomicLongs that ControllerAspect updates in place without locking.
 */
package com.lorrezo.cavalry.architect.log.pv;

import java.util.concurrent.atomic.AtomicLong;

public class PvInfo {
    private AtomicLong count = new AtomicLong(0);
    private AtomicLong time = new AtomicLong(0);

    public PvInfo() {
    }

    public AtomicLong getCount() {
        return count;
    }

    public AtomicLong getTime() {
        return time;
    }
}
