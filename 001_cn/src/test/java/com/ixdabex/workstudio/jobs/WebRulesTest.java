package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.OAWebViewActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import stubs.server.StandInServer;

/** Rules of the web pages: a page opens another page through the app's script bridge; back without history closes the page; the bridge's calls, made on the page's own thread, reach the screen. */
public class WebRulesTest extends MeetJobBase {

    @Test
    public void pageOpensPageAndBackCloses() {
        HomeActivity home = home();
        String detailPage = "http://127.0.0.1:" + StandInServer.port() + "/web/app/todo/t001";
        tapApp(home, "待办");
        OAWebViewActivity todo = next(OAWebViewActivity.class);

        // the page's script calls the bridge the app gave it ("just")
        Object bridge = shadowOf(findFirst(todo.webView, WebView.class)).getJavascriptInterface("just");
        ReflectionHelpers.callInstanceMethod(bridge, "openWebView",
                ClassParameter.from(String.class, "流程详情"), ClassParameter.from(String.class, detailPage));
        WebViewActivity detail = next(WebViewActivity.class);
        assertEquals(detailPage, shadowOf(findFirst(detail.webView, WebView.class)).getLastLoadedUrl());

        todo.findViewById(R.id.back).performClick();
        assertTrue(todo.isFinishing());
    }

    @Test
    public void bridgeTitleAndBackFromThePageThread() throws Exception {
        HomeActivity home = home();
        tapApp(home, "待办");
        OAWebViewActivity todo = next(OAWebViewActivity.class);
        Object bridge = shadowOf(findFirst(todo.webView, WebView.class)).getJavascriptInterface("just");

        // a page's bridge calls arrive on the web view's own thread, not the main one
        Throwable[] thrown = {null};
        Thread page = new Thread(() -> {
            try {
                ReflectionHelpers.callInstanceMethod(bridge, "setActivityTitle", ClassParameter.from(String.class, "流程详情"));
                ReflectionHelpers.callInstanceMethod(bridge, "setActivityBack");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        page.start();
        page.join();
        idle();
        assertEquals(null, thrown[0]);
        assertEquals("流程详情", ((TextView) todo.findViewById(R.id.text)).getText().toString());
        assertTrue(todo.isFinishing());
    }
}
