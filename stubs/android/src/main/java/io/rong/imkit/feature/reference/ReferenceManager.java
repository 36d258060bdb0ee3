// Stand-in for the IM UI kit's quote helper: knows the input bar showing a quote and can take it away.
package io.rong.imkit.feature.reference;

import java.lang.ref.WeakReference;

import io.rong.imkit.conversation.extension.RongExtension;

public class ReferenceManager {
    private static final ReferenceManager sInstance = new ReferenceManager();
    private WeakReference<RongExtension> mExtension = new WeakReference<>(null);

    public static ReferenceManager getInstance() {
        return sInstance;
    }

    /** Called by the input bar when it starts showing a quote. */
    public void onReferenceShown(RongExtension extension) {
        mExtension = new WeakReference<>(extension);
    }

    public void hideReferenceView() {
        RongExtension extension = mExtension.get();
        mExtension = new WeakReference<>(null);
        if (extension != null) {
            extension.setAttachedInfo(null);
        }
    }
}
