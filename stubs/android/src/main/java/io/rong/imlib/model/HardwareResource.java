// Stand-in for the IM client library's HardwareResource, written from its callers.
package io.rong.imlib.model;

public class HardwareResource {
    /** A device resource (microphone, camera) that extension modules may ask for. */
    public enum ResourceType {
        /**
         * This stub declares no constants, so null is the only value of this type; the library's
         * enum has constants.
         */
        ;
    }
}
