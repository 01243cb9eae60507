/*
 * Accumulates the counters for one OSS method signature: number of calls, total milliseconds of
 * successful calls, and the exceptions thrown. The increment methods are synchronized and the
 * error list is a synchronized list, so concurrent calls through OssAspect add up correctly.
 */
package com.lorrezo.cavalry.architect.log.oss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OssExecStat {
    private volatile long execCount;
    private volatile long execTimeMillisTotal;
    /**
     * Entries are the exceptions recorded by OssAspect, stored as Object.
     */
    private volatile List<Object> errors = Collections.synchronizedList(new ArrayList<Object>());

    public synchronized void increaseCount() {
        ++execCount;
    }

    /**
     * consumed is in milliseconds, as measured by OssAspect around a successful call.
     */
    public synchronized void increaseTime(long consumed) {
        execTimeMillisTotal += consumed;
    }

    public void increaseErr(Object t) {
        errors.add(t);
    }

    public long getExecCount() {
        return execCount;
    }

    public void setExecCount(long execCount) {
        this.execCount = execCount;
    }

    public long getExecTimeMillisTotal() {
        return execTimeMillisTotal;
    }

    public void setExecTimeMillisTotal(long execTimeMillisTotal) {
        this.execTimeMillisTotal = execTimeMillisTotal;
    }

    public List<Object> getErrors() {
        return errors;
    }

    public void setErrors(List<Object> errors) {
        this.errors = errors;
    }
}
