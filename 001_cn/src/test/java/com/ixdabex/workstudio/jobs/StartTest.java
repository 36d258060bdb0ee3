package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.workstudio.AppTestBase;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.SplashActivity;
import com.ixdabex.workstudio.ui.login.loginActivity;
import stubs.server.StandInServer;

/** The launcher shows the agreement, syncs the config from the app server and routes to sign-in. */
public class StartTest extends AppTestBase {

    @Test
    public void agreementThenConfigSyncThenLoginScreen() throws Exception {
        // The agreement's link opens its page, packed with the app.
        SplashActivity splash = open(SplashActivity.class, null);
        // The agreement is the latest dialog right after the splash opens.
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView text = findText(root(agreement), splash.getString(R.string.login_warning));
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        WebViewActivity page = follow(WebViewActivity.class);
        // page.webView holds the WebView, which findFirst locates, and its shadow reports the URL
        // it last loaded.
        String url = shadowOf(findFirst(page.webView, WebView.class)).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/app_policy.html", url);
        assertFalse("a file page's script reaches no other origin",
                findFirst(page.webView, WebView.class).getSettings().getAllowUniversalAccessFromFileURLs());
        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>用户协议与隐私政策</h1>"));
        }

        // Confirming the agreement starts the config sync that leads on to login.
        agreement.findViewById(R.id.confirm).performClick();
        loginActivity login = follow(loginActivity.class);
        assertNotNull(login);
        assertNotNull(TaskManager.getInstance());
        assertEquals("config synced from the stand-in", false,
                FeatureConfigManager.getInstance().getRongIMInfo().getAppKey().isEmpty());
    }

    @Test
    public void failedConfigSyncOffersReloadThatRetries() throws Exception {
        // The port is kept so the restart listens where the app expects the server.
        int port = StandInServer.port();
        StandInServer.stop();
        try {
            SplashActivity splash = open(SplashActivity.class, null);
            // The agreement is confirmed as in the first test, so the config sync runs against the
            // stopped server.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            // Only a showing AlertDialog satisfies the wait.
            waitFor("the sync error", () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing();
            });
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(splash.getString(R.string.server_url_get_error),
                    String.valueOf(shadowOf(error).getTitle()));
        } finally {
            // Runs even when an assert fails, so the server is back for the retry and the tests
            // that follow.
            StandInServer.start(port);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry from the positive button now reaches the running server and opens login.
        assertNotNull(follow(loginActivity.class));
    }
}
