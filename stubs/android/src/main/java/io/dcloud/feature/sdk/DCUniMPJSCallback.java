// Stand-in for the mini-program SDK's reply channel: hands data back to the page that sent an event.
package io.dcloud.feature.sdk;

import android.webkit.WebView;

import org.json.JSONObject;

public class DCUniMPJSCallback {
    private final WebView page;
    private final String callbackId;

    DCUniMPJSCallback(WebView page, String callbackId) {
        this.page = page;
        this.callbackId = callbackId;
    }

    /** Calls the page's onUniMPCallback(callbackId, data), data as text. */
    public void invoke(Object data) {
        final String js = "window.onUniMPCallback && onUniMPCallback(" + JSONObject.quote(callbackId) + "," + (data == null ? "null" : JSONObject.quote(String.valueOf(data))) + ")";
        page.post(() -> page.evaluateJavascript(js, null));
    }
}
