/*
 * Holds one network interface's name and its send and receive rates in bytes per second.
 */
package com.lorrezo.cavalry.architect.log.hardware;

public class NetworkInfo {

    private String name;
    /**
     * Set by SystemInfoLogger as the counter difference divided by the two-second step, truncated
     * to a long.
     */
    private long bytesSentPerSec;
    private long bytesRecvPerSec;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getBytesSentPerSec() {
        return bytesSentPerSec;
    }

    public void setBytesSentPerSec(long bytesSentPerSec) {
        this.bytesSentPerSec = bytesSentPerSec;
    }

    public long getBytesRecvPerSec() {
        return bytesRecvPerSec;
    }

    public void setBytesRecvPerSec(long bytesRecvPerSec) {
        this.bytesRecvPerSec = bytesRecvPerSec;
    }
}
