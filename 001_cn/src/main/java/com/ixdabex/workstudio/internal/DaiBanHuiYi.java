/*
 * Holds one total count as an int, which reads 0 until set.
 */
package com.ixdabex.workstudio.internal;

public class DaiBanHuiYi {
    int totalSize;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
