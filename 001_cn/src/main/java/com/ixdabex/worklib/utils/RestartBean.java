/*
 * Holds one restart time, which only the constructor sets.
 */
package com.ixdabex.worklib.utils;

public class RestartBean {
    private long restartTime;

    public RestartBean(long restartTime) {
        this.restartTime = restartTime;
    }

    public long getRestartTime() {
        return restartTime;
    }
}
