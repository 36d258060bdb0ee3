/*
 * Mutable holder of one untyped Object; readers must cast it themselves.
 */
package com.ixdabex.workstudio.internal;

public class EventJsData {
    Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
