// Stand-in for the IM UI kit's extra work for public service conversations: fetches the account's profile.
package io.rong.imkit.feature.publicservice;

import android.os.Bundle;

import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

public class PublicServiceBusinessProcessor {
    /** Called when a public service conversation opens; shows its menu when the profile is known. */
    public void init(MessageViewModel messageViewModel, Bundle arg) {
        PublicServiceProfile profile = PublicServiceManager.getInstance()
                .getPublicServiceProfile(messageViewModel.getCurConversationType(), messageViewModel.getCurTargetId());
        if (profile != null) {
            PublicServiceManager.getInstance().getExtensionModule().updateMenu(profile);
        }
    }
}
