// Stand-in for the IM UI kit's location plug-in: sends the device's last known position.
package io.rong.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;

public class LocationPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_mylocation);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zz_imkit_plugin_location);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        Context context = currentFragment.getContext();
        if (context == null) {
            return;
        }
        Location best = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            for (String provider : lm.getProviders(true)) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException ignored) {
                }
            }
        }
        if (best == null) {
            Toast.makeText(context, R.string.zz_imkit_location_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        String poi = String.format(Locale.US, "%.5f, %.5f", best.getLatitude(), best.getLongitude());
        LocationMessage content = LocationMessage.obtain(best.getLatitude(), best.getLongitude(), poi, null);
        IMCenter.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), content), null, null, null);
        extension.collapseExtension();
    }

    /**
     * This is empty because this stub sends the location straight from onClick. In the UI kit, the
     * plug-in instead opens a place picker and sends the chosen location from this callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
