// Stand-in for the call UI entry point: whether incoming calls are ignored (while a meeting runs).
package io.rong.callkit;

public class RongCallKit {
    /**
     * Does nothing here, so incoming calls are never ignored; RongCallKit holds them back while
     * this is set.
     */
    public static void ignoreIncomingCall(boolean ignore) {
    }
}
