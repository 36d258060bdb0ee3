/*
 * Base for favorites handlers. encodeMessage runs on the message before it is stored, and
 * decodeMessage runs on the parsed content after it is read. Both clear local paths that no longer
 * resolve. Subclasses use toDataUri to inline a local file and fromDataUri to turn it back into a
 * file.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.ui.util.Utils;

import io.rong.common.FileUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 收藏时对消息内容的整理（序列化之前）和从收藏内容还原消息后的补全。
 * 本机文件在收藏里以 data: 形式保存，还原时写回收藏缓存目录；已不存在的本地路径被去掉，改用网络地址
 */
public abstract class RceMessageHandler {
    private static final String TAG = "RceMessageHandler";
    /**
     * Subdirectory of the app cache directory where restored files are written.
     */
    private static final String CACHE_DIR = "favorites";
    protected final Context context;

    public RceMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * 收藏前调用，可修改或替换 message 的内容
     */
    public void encodeMessage(Message message) {
        dropMissingLocalPath(message.getContent());
    }

    /**
     * 从收藏内容解析出 content 后调用
     */
    public void decodeMessage(Message message, MessageContent content) {
        dropMissingLocalPath(content);
    }

    protected static void dropMissingLocalPath(MessageContent content) {
        if (content instanceof MediaMessageContent) {
            MediaMessageContent media = (MediaMessageContent) content;
            // The path is only cleared when it is set and Utils.localFile cannot resolve it.
            if (media.getLocalPath() != null && Utils.localFile(media.getLocalPath()) == null) {
                media.setLocalPath(null);
            }
        }
    }

    /**
     * 本机文件转成 data:mime;base64,... ；文件不存在时返回原地址
     */
    protected static Uri toDataUri(Uri uri, String mimeType) {
        File file = Utils.localFile(uri);
        // data is null both when the file cannot be resolved and when reading it gives null. In
        // either case the original Uri is returned unchanged.
        byte[] data = file == null ? null : FileUtils.file2byte(file);
        if (data == null) {
            return uri;
        }
        // NO_WRAP keeps the data URI on one line. For example, audio becomes
        // "data:audio/amr;base64,...".
        return Uri.parse("data:" + mimeType + ";base64," + Base64.encodeToString(data, Base64.NO_WRAP));
    }

    /**
     * data: 地址写成收藏缓存目录下的文件并返回其 file 地址；不是 data: 地址时原样返回
     */
    protected Uri fromDataUri(Uri uri, String fileName) {
        // A null or non-data URI is returned as is.
        if (uri == null || !"data".equals(uri.getScheme())) {
            return uri;
        }
        String text = uri.toString();
        // The payload starts after the first comma. With no comma there is nothing to decode.
        int comma = text.indexOf(',');
        if (comma < 0) {
            return uri;
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        // The directory is created on first use, and mkdirs' result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // An existing file is reused without being rewritten, so the name chosen by the caller
        // decides the caching.
        if (!file.exists()) {
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(text.substring(comma + 1), Base64.DEFAULT));
            } catch (IOException | IllegalArgumentException e) {
                RongLog.e(TAG, "write " + file + " failed: " + e.getMessage());
                return uri;
            }
        }
        // Returns a file URI for the cached file.
        return Uri.fromFile(file);
    }
}
