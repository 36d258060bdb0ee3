// Stand-in for the IM UI kit's public service accounts: profiles (cached, asked from the app), menu and its clicks.
package io.rong.imkit.feature.publicservice;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

public class PublicServiceManager {
    private static final PublicServiceManager sInstance = new PublicServiceManager();
    private final Map<String, PublicServiceProfile> mProfiles = new ConcurrentHashMap<>();
    private final PublicServiceExtensionModule mExtensionModule = new PublicServiceExtensionModule();
    private PublicServiceProfileProvider mProvider;
    private IPublicServiceMenuClickListener mMenuClickListener;
    private PublicServiceBusinessProcessor mBusinessProcessor = new PublicServiceBusinessProcessor();

    public interface PublicServiceProfileProvider {
        PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String publicServiceId);
    }

    public static PublicServiceManager getInstance() {
        return sInstance;
    }

    public void setPublicServiceProfileProvider(PublicServiceProfileProvider provider) {
        mProvider = provider;
    }

    public PublicServiceProfile getPublicServiceProfile(Conversation.ConversationType type, String targetId) {
        if (targetId == null) {
            return null;
        }
        PublicServiceProfile profile = mProfiles.get(targetId);
        if (profile == null && mProvider != null) {
            Conversation.PublicServiceType psType = type == Conversation.ConversationType.PUBLIC_SERVICE
                    ? Conversation.PublicServiceType.PUBLIC_SERVICE : Conversation.PublicServiceType.APP_PUBLIC_SERVICE;
            profile = mProvider.getPublicServiceProfile(psType, targetId);
            if (profile != null) {
                mProfiles.put(targetId, profile);
            }
        }
        return profile;
    }

    public void refreshPublicServiceProfile(PublicServiceProfile profile) {
        if (profile != null && profile.getTargetId() != null) {
            mProfiles.put(profile.getTargetId(), profile);
            // Apps refresh from their network threads; the menu is redrawn on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> mExtensionModule.updateMenu(profile));
        }
    }

    public void setPublicServiceMenuClickListener(IPublicServiceMenuClickListener listener) {
        mMenuClickListener = listener;
    }

    public IPublicServiceMenuClickListener getPublicServiceMenuClickListener() {
        return mMenuClickListener;
    }

    public PublicServiceExtensionModule getExtensionModule() {
        return mExtensionModule;
    }

    public PublicServiceBusinessProcessor getBusinessProcessor() {
        return mBusinessProcessor;
    }

    /** Lets the app put its own processor in for public service conversations. */
    public void setBusinessProcessor(PublicServiceBusinessProcessor processor) {
        if (processor != null) {
            mBusinessProcessor = processor;
        }
    }
}
