/*
 * Supplies the favorites button in the chat input panel: its icon and label come from resources,
 * and a tap opens FavoritesListActivity for the current conversation. The extras tell that screen
 * which conversation it was opened from and that a favorite may be forwarded singly.
 */
package cn.rongcloud.rce.kit.ui.favorites.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesListActivity;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class FavoritesPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_favorites_plugin_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_favorites);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        Intent intent = new Intent(currentFragment.getActivity(), FavoritesListActivity.class);
        intent.putExtra("support_single_forward", true);
        intent.putExtra("conversation_target_id", extension.getTargetId());
        // The conversation type is sent as its int value rather than as the enum.
        intent.putExtra("conversation_type", extension.getConversationType().getValue());
        currentFragment.getActivity().startActivity(intent);
    }

    /**
     * Nothing arrives here from the list screen, because it is started without a request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
