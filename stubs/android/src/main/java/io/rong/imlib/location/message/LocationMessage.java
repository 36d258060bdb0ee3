// Stand-in for the IM client library's LocationMessage, written from its callers.
package io.rong.imlib.location.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** A place: latitude, longitude, its name (poi) and a map snapshot. */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;

    public LocationMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        lat = o.optDouble("latitude");
        lng = o.optDouble("longitude");
        poi = o.optString("poi", null);
        String img = o.optString("imgUri", null);
        imgUri = img == null ? null : Uri.parse(img);
    }

    private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
        this.imgUri = imgUri;
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) { return new LocationMessage(lat, lng, poi, imgUri); }

    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public String getPoi() { return poi; }
    public Uri getImgUri() { return imgUri; }

    @Override
    public List<String> getSearchableWord() { return poi == null ? null : Collections.singletonList(poi); }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("latitude", lat);
            o.put("longitude", lng);
            o.putOpt("poi", poi);
            if (imgUri != null) o.put("imgUri", imgUri.toString());
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<LocationMessage> CREATOR = creator(LocationMessage::new, LocationMessage[]::new);
}
