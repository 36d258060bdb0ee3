// Stand-in for the IM UI kit's burn-after-reading timer: deletes a read message when its time is up.
package io.rong.imkit.feature.destruct;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Message;

public class DestructManager {
    private static final long DEFAULT_SECONDS = 10;
    private static final DestructManager sInstance = new DestructManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> mRunning = new HashSet<>();

    public static DestructManager getInstance() {
        return sInstance;
    }

    /** Starts the countdown of a burn-after-reading message once; the message is deleted when it ends. */
    public void startDestruct(final Message message) {
        if (message == null || message.getContent() == null || !message.getContent().isDestruct() || !mRunning.add(message.getMessageId())) {
            return;
        }
        long seconds = message.getContent().getDestructTime() > 0 ? message.getContent().getDestructTime() : DEFAULT_SECONDS;
        mHandler.postDelayed(() -> {
            mRunning.remove(message.getMessageId());
            IMCenter.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(), new int[]{message.getMessageId()}, null);
        }, seconds * 1000);
    }
}
