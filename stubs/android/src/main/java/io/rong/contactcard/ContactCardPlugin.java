// Stand-in for the IM UI kit's contact card plug-in: lets the user pick a person from the app's list and sends the card.
package io.rong.contactcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ContactCardPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_myplaces);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zz_imkit_plugin_card);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension, int index) {
        IContactCardInfoProvider provider = ContactCardExtensionModule.getInfoProvider();
        if (provider == null) {
            return;
        }
        provider.getContactAllInfoProvider(list -> {
            final Context context = currentFragment.getContext();
            if (context == null || list == null || list.isEmpty()) {
                return;
            }
            final List<UserInfo> people = new ArrayList<>(list);
            String[] names = new String[people.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = people.get(i).getName() == null ? people.get(i).getUserId() : people.get(i).getName();
            }
            OptionsPopupDialog.newInstance(context, names).setOptionsPopupDialogListener(which -> {
                UserInfo chosen = people.get(which);
                String me = RongIMClient.getInstance().getCurrentUserId();
                UserInfo self = RongUserInfoManager.getInstance().getUserInfo(me);
                ContactMessage card = ContactMessage.obtain(chosen.getUserId(), chosen.getName(),
                        chosen.getPortraitUri() == null ? "" : chosen.getPortraitUri().toString(), me,
                        self == null ? me : self.getName(), chosen.getExtra());
                IMCenter.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), card), null, null, null);
            }).show();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
