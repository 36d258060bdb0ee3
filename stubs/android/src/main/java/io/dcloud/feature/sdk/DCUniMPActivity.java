// Stand-in for the mini-program SDK's host screen: shows a released mini-program's www/index.html in a WebView.
// The page talks to the host through the DCUniMPHost object: DCUniMPHost.sendUniMPEvent(event, data, callbackId)
// reaches the app's event callback (a reply calls the page's onUniMPCallback(callbackId, data)), and
// DCUniMPHost.getExtraData() gives the data the app started it with. Back (or the capsule's close button) closes it.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class DCUniMPActivity extends Activity {
    static final String EXTRA_APP_ID = "appId", EXTRA_INDEX = "index", EXTRA_DATA = "extraData";
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_APP_ID));
        final String extra = getIntent().getStringExtra(EXTRA_DATA);
        FrameLayout root = new FrameLayout(this);
        web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAllowFileAccess(true);
        web.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getExtraData() {
                return extra;
            }

            @JavascriptInterface
            public void sendUniMPEvent(final String event, final String data, final String callbackId) {
                final DCUniMPSDK.IOnUniMPEventCallBack cb = DCUniMPSDK.getInstance().eventCallBack;
                if (cb != null) runOnUiThread(() -> cb.onUniMPEventReceive(event, data, new DCUniMPJSCallback(web, callbackId)));
            }
        }, "DCUniMPHost");
        root.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DCSDKInitConfig config = DCUniMPSDK.getInstance().config;
        if (config != null && config.capsule) {
            TextView close = new TextView(this);
            close.setText("\u2715");
            close.setTextColor(config.menuFontColor == null ? Color.DKGRAY : Color.parseColor(config.menuFontColor));
            close.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(config.menuFontSize));
            close.setPadding(24, 12, 24, 12);
            close.setOnClickListener(v -> finish());
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
        web.loadUrl(android.net.Uri.fromFile(new File(getIntent().getStringExtra(EXTRA_INDEX))).toString());
    }

    /** "16px" and the like; 16px when unset. */
    private static float px(String size) {
        try {
            return Float.parseFloat(size.replace("px", "").trim());
        } catch (RuntimeException e) {
            return 16f;
        }
    }

    @Override
    public void onBackPressed() {
        if (web.canGoBack()) web.goBack();
        else finish();
    }

    @Override
    protected void onDestroy() {
        web.destroy();
        super.onDestroy();
    }
}
