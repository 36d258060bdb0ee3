// Stand-in for the IM client library's FileMessage, written from its callers.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** A file: its name, size and type (extension); the local copy and, once sent, its file url. */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private long size;
    private String type;

    public FileMessage() {}

    public FileMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        size = o.optLong("size");
        type = o.optString("type", null);
    }

    /** A file message for a local file; null when the uri names no readable file. */
    public static FileMessage obtain(Uri localUrl) {
        if (localUrl == null || localUrl.getPath() == null) return null;
        File f = new File(localUrl.getPath());
        if (!f.isFile()) return null;
        FileMessage m = new FileMessage();
        m.setLocalPath(Uri.fromFile(f));
        m.setName(f.getName());
        m.size = f.length();
        int dot = f.getName().lastIndexOf('.');
        m.type = dot < 0 ? "" : f.getName().substring(dot + 1);
        return m;
    }

    public long getSize() { return size; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Uri getFileUrl() { return getMediaUrl(); }
    public void setFileUrl(Uri url) { setMediaUrl(url); }

    @Override
    public List<String> getSearchableWord() { return getName() == null ? null : Collections.singletonList(getName()); }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("size", size);
            o.putOpt("type", type);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<FileMessage> CREATOR = creator(FileMessage::new, FileMessage[]::new);
}
