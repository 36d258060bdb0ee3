/*
 * Callback where onSucceed must be implemented and onFailed does nothing unless overridden.
 */
package com.ixdabex.workstudio.minterface;

public interface OnClick {
    void onSucceed();

    default void onFailed() {
    }
}
