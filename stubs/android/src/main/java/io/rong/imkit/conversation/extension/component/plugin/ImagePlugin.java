// Stand-in for the IM UI kit's picture plug-in: picks images from the device and sends them.
package io.rong.imkit.conversation.extension.component.plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imlib.model.Conversation;

public class ImagePlugin implements IPluginModule {
    private static final int REQUEST_PICK = 1;
    private Conversation.ConversationType mType;
    private String mTargetId;
    private Context mContext;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_gallery);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zz_imkit_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        mType = extension.getConversationType();
        mTargetId = extension.getTargetId();
        mContext = currentFragment.getContext();
        // This stub picks images through the system content picker and asks for no storage
        // permission, unlike the kit's ImagePlugin, which checks permissions and opens the kit's
        // own picture selector.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        extension.startActivityForPluginResult(intent, REQUEST_PICK, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || mType == null) {
            return;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                send(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            send(data.getData());
        }
    }

    private void send(Uri uri) {
        LocalMedia media = new LocalMedia();
        media.setPath(uri.toString());
        if (mContext != null) {
            media.setMimeType(mContext.getContentResolver().getType(uri));
        }
        SendImageManager.getInstance().sendImage(mType, mTargetId, media, false);
    }
}
