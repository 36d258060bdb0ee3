// Stand-in for the IM UI kit's burn-after-reading plug-in: switches the input bar's burn mode on and off.
package io.rong.imkit.feature.destruct;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class DestructPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_lock_idle_lock);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zz_imkit_plugin_burn);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        boolean on = !extension.isDestructMode();
        extension.setDestructMode(on);
        extension.collapseExtension();
        if (currentFragment.getContext() != null) {
            Toast.makeText(currentFragment.getContext(), on ? R.string.zz_imkit_burn_on : R.string.zz_imkit_burn_off, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
