// Stand-in for the IM UI kit's resend bookkeeping: failed sends waiting to be sent again.
package io.rong.imkit.feature.resend;

public class ResendManager {
    private static final ResendManager sInstance = new ResendManager();

    public static ResendManager getInstance() {
        return sInstance;
    }

    /**
     * Always answers false in this stub, whereas IMKit reports whether the failed message is
     * waiting to be sent again.
     */
    public boolean needResend(int messageId) {
        return false;
    }
}
