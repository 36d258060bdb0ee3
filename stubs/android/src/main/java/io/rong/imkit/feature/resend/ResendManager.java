// Stand-in for the IM UI kit's resend bookkeeping: failed sends waiting to be sent again.
package io.rong.imkit.feature.resend;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ResendManager {
    private static final ResendManager sInstance = new ResendManager();
    private final Set<Integer> mPending = Collections.synchronizedSet(new HashSet<Integer>());

    public static ResendManager getInstance() {
        return sInstance;
    }

    public void addResendMessage(int messageId) {
        mPending.add(messageId);
    }

    public void removeResendMessage(int messageId) {
        mPending.remove(messageId);
    }

    public boolean needResend(int messageId) {
        return mPending.contains(messageId);
    }
}
