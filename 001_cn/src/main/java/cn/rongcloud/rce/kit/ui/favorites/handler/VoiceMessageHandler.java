/*
 * Favorites handler for voice messages. The audio file is inlined as a data URI on encode and
 * written back to the favorites cache on decode.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

/**
 * 语音消息只有本机音频文件：收藏时把音频以 data: 形式带上，还原时写回收藏缓存目录再播放
 */
public class VoiceMessageHandler extends RceMessageHandler {
    public VoiceMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        super.encodeMessage(message);
        if (message.getContent() instanceof VoiceMessage) {
            VoiceMessage voice = (VoiceMessage) message.getContent();
            // If the file cannot be resolved, toDataUri returns the URI unchanged, so it stays as
            // it was.
            voice.setUri(toDataUri(voice.getUri(), "audio/amr"));
        }
    }

    @Override
    public void decodeMessage(Message message, MessageContent content) {
        super.decodeMessage(message, content);
        if (content instanceof VoiceMessage) {
            VoiceMessage voice = (VoiceMessage) content;
            Uri uri = voice.getUri();
            // Only data URIs need restoring. A file URI or a null URI is left alone.
            if (uri != null && "data".equals(uri.getScheme())) {
                // Named voice_<uid>.amr, or after the hash of the data URI when there is no UId,
                // so decoding the same message again reuses its file.
                String name = "voice_" + (message.getUId() != null ? message.getUId() : String.valueOf(uri.toString().hashCode())) + ".amr";
                voice.setUri(fromDataUri(uri, name));
            }
        }
    }
}
