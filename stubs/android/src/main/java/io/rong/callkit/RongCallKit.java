// Stand-in for the call UI entry point: whether incoming calls are ignored (while a meeting runs).
package io.rong.callkit;

public class RongCallKit {
    private static volatile boolean sIgnoreIncomingCall;

    public static void ignoreIncomingCall(boolean ignore) {
        sIgnoreIncomingCall = ignore;
    }

    public static boolean isIgnoreIncomingCall() {
        return sIgnoreIncomingCall;
    }
}
