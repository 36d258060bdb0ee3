package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import com.ixdabex.workstudio.AppTestBase;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.SplashActivity;
import com.ixdabex.workstudio.ui.login.loginActivity;
import stubs.server.StandInServer;

/** Job 1: the launcher shows the agreement, syncs the config from the app server and routes to sign-in. */
public class StartTest extends AppTestBase {

    @Test
    public void agreementThenConfigSyncThenLoginScreen() {
        loginActivity login = startApp();
        assertNotNull(login);
        assertNotNull(TaskManager.getInstance());
        assertEquals("config synced from the stand-in", false,
                FeatureConfigManager.getInstance().getRongIMInfo().getAppKey().isEmpty());
    }

    @Test
    public void failedConfigSyncOffersReloadThatRetries() throws Exception {
        int port = StandInServer.port();
        StandInServer.stop();
        try {
            SplashActivity splash = open(SplashActivity.class, null);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            waitFor("the sync error", () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing();
            });
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(splash.getString(R.string.server_url_get_error),
                    String.valueOf(shadowOf(error).getTitle()));
        } finally {
            StandInServer.start(port);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(follow(loginActivity.class));
    }
}
