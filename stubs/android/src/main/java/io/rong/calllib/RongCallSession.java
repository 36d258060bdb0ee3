// Stand-in for the call engine's call session.
package io.rong.calllib;

public class RongCallSession {
    private final String callId;

    public RongCallSession(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
