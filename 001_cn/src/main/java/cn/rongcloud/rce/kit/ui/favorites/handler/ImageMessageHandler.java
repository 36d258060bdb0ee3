/*
 * Favorites handler for image messages. Encoding embeds the local thumbnail as base64 when none is
 * present. Decoding turns that base64 back into a cached file when the thumbnail is not local.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import cn.rongcloud.rce.kit.ui.util.Utils;

import io.rong.common.FileUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;

/**
 * 图片消息：收藏时把本机缩略图带上（base64），还原时缩略图不在本机则由 base64 写回缓存
 */
public class ImageMessageHandler extends RceMessageHandler {
    public ImageMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        super.encodeMessage(message);
        if (!(message.getContent() instanceof ImageMessage)) {
            return;
        }
        ImageMessage image = (ImageMessage) message.getContent();
        File thumb = Utils.localFile(image.getThumUri());
        // Embedding only happens when base64 is still empty and the thumbnail resolves to a local
        // file. An existing base64 value is never replaced.
        if (TextUtils.isEmpty(image.getBase64()) && thumb != null) {
            byte[] data = FileUtils.file2byte(thumb);
            if (data != null) {
                // NO_WRAP keeps the base64 on one line with no newlines.
                image.setBase64(Base64.encodeToString(data, Base64.NO_WRAP));
            }
        }
    }

    @Override
    public void decodeMessage(Message message, MessageContent content) {
        super.decodeMessage(message, content);
        if (!(content instanceof ImageMessage)) {
            return;
        }
        ImageMessage image = (ImageMessage) content;
        // A thumbnail that is already local is kept. Without base64 there is nothing to restore.
        if (Utils.localFile(image.getThumUri()) == null && !TextUtils.isEmpty(image.getBase64())) {
            // The file name is thumb_<uid>.jpg, or the hash of the base64 when the message has no
            // UId. The same message therefore reuses its cached file.
            String name = "thumb_" + (message.getUId() != null ? message.getUId() : String.valueOf(image.getBase64().hashCode())) + ".jpg";
            // The base64 is wrapped as a data URI so that fromDataUri can decode and write it.
            Uri thumb = fromDataUri(Uri.parse("data:image/jpeg;base64," + image.getBase64()), name);
            // fromDataUri returns the data URI itself when writing fails, so the thumbnail is only
            // replaced by a real file URI.
            if ("file".equals(thumb.getScheme())) {
                image.setThumUri(thumb);
            }
        }
    }
}
