// Stand-in for the IM client library's PublicServiceMenuItem, written from its callers.
package io.rong.imlib.publicservice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One entry of a public service's menu: a page to open (url) or sub-entries. */
public class PublicServiceMenuItem {
    private final String id;
    private final String name;
    private final String type;
    private final String url;
    private final List<PublicServiceMenuItem> subMenuItems = new ArrayList<>();

    public PublicServiceMenuItem(JSONObject o) {
        id = o.optString("id", null);
        name = o.optString("name", null);
        type = o.optString("type", null);
        url = o.optString("url", null);
        JSONArray subs = o.optJSONArray("sub_button");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject s = subs.optJSONObject(i);
            if (s != null) subMenuItems.add(new PublicServiceMenuItem(s));
        }
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public List<PublicServiceMenuItem> getSubMenuItems() { return subMenuItems; }
}
