// Stand-in for the IM UI kit's picture sender: turns a picked file into an image (or animated image) message.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.Locale;

import io.rong.imkit.IMCenter;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;

public class SendImageManager {
    private static final SendImageManager sInstance = new SendImageManager();

    public static SendImageManager getInstance() {
        return sInstance;
    }

    public void sendImage(Conversation.ConversationType type, String targetId, LocalMedia media, boolean isFull) {
        if (media == null || media.getPath() == null) {
            return;
        }
        String path = media.getPath();
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.parse("file://" + path);
        boolean gif = (media.getMimeType() != null && media.getMimeType().toLowerCase(Locale.US).contains("gif"))
                || path.toLowerCase(Locale.US).endsWith(".gif");
        MessageContent content = gif ? GIFMessage.obtain(uri) : ImageMessage.obtain(uri, uri, isFull);
        IMCenter.getInstance().sendMediaMessage(Message.obtain(targetId, type, content), null, null, null);
    }
}
