/*
 * Callback whose onSucceed receives a String, while onFailed does nothing unless overridden.
 */
package com.ixdabex.workstudio.minterface;

public interface OnClickListen {
    void onSucceed(String s);

    default void onFailed() {
    }
}
