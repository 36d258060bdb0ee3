// Stand-in for the IM client library's MediaMessageContent, written from its callers.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/** A message whose body is a file: kept at a local path on this machine and, once sent, reachable at its media url. */
public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    public Uri getLocalPath() { return localPath; }
    public void setLocalPath(Uri localPath) { this.localPath = localPath; }
    public Uri getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(Uri mediaUrl) { this.mediaUrl = mediaUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    protected void putBase(JSONObject o) throws JSONException {
        super.putBase(o);
        if (localPath != null) o.put("localPath", localPath.toString());
        if (mediaUrl != null) o.put("mediaUrl", mediaUrl.toString());
        if (name != null) o.put("name", name);
    }

    @Override
    protected void readBase(JSONObject o) {
        super.readBase(o);
        localPath = uri(o, "localPath");
        mediaUrl = uri(o, "mediaUrl");
        name = o.optString("name", null);
    }

    static Uri uri(JSONObject o, String key) {
        String s = o.optString(key, null);
        return s == null ? null : Uri.parse(s);
    }
}
