// Stand-in for the IM client library's PublicServiceMenu, written from its callers.
package io.rong.imlib.publicservice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A public service's menu, read from its JSON array of entries. */
public class PublicServiceMenu {
    private final List<PublicServiceMenuItem> menuItems = new ArrayList<>();

    public PublicServiceMenu(JSONArray items) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null) menuItems.add(new PublicServiceMenuItem(o));
        }
    }

    public List<PublicServiceMenuItem> getMenuItems() { return menuItems; }
}
