// Stand-in for the call engine: keeps the current call, if any, and ends it on hang-up (no media).
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient sInstance = new RongCallClient();
    private RongCallSession mSession;

    public static RongCallClient getInstance() {
        return sInstance;
    }

    public synchronized RongCallSession getCallSession() {
        return mSession;
    }

    public synchronized void setCallSession(RongCallSession session) {
        mSession = session;
    }

    /**
     * Only drops a matching session here; the real client also signals the other side and reports
     * the disconnect to its call listener.
     */
    public synchronized void hangUpCall(String callId) {
        if (mSession != null && mSession.getCallId().equals(callId)) {
            mSession = null;
        }
    }
}
