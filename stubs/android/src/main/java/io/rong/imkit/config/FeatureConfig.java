// Stand-in for the IM UI kit's feature switches and image loader.
package io.rong.imkit.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imlib.model.Conversation;

public class FeatureConfig {
    private final Set<Conversation.ConversationType> mReadReceiptTypes = new HashSet<>();
    private GlideKitImageEngine mKitImageEngine = new GlideKitImageEngine();

    /**
     * This stub ignores the flag; in the UI kit it turns message quoting on or off.
     */
    public void enableReference(boolean enable) {
    }

    public void enableReadReceipt(Conversation.ConversationType... types) {
        mReadReceiptTypes.clear();
        if (types != null) {
            mReadReceiptTypes.addAll(Arrays.asList(types));
        }
    }

    public boolean isReadReceiptConversationType(Conversation.ConversationType type) {
        return mReadReceiptTypes.contains(type);
    }

    public GlideKitImageEngine getKitImageEngine() {
        return mKitImageEngine;
    }

    public void setKitImageEngine(GlideKitImageEngine engine) {
        if (engine != null) {
            mKitImageEngine = engine;
        }
    }
}
