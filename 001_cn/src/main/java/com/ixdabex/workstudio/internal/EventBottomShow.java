/*
 * Immutable wrapper of one boolean, fixed at construction, read through isaBoolean.
 */
package com.ixdabex.workstudio.internal;

public class EventBottomShow {
    boolean aBoolean;

    public EventBottomShow(boolean aBoolean) {
        this.aBoolean = aBoolean;
    }

    public boolean isaBoolean() {
        return aBoolean;
    }
}
