// Stand-in for the IM client library's RichContentItem, written from its callers.
package io.rong.message;

import org.json.JSONObject;

/** One article of a public-service message: title, digest, picture and link. */
public class RichContentItem {
    private final String title;
    private final String digest;
    private final String imageUrl;
    private final String url;

    public RichContentItem(JSONObject o) {
        title = o.optString("title", null);
        digest = o.optString("digest", null);
        imageUrl = o.optString("picurl", null);
        url = o.optString("url", null);
    }

    public String getTitle() { return title; }
    public String getDigest() { return digest; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }

}
