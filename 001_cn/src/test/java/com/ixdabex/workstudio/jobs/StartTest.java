package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import com.ixdabex.workstudio.AppTestBase;
import com.ixdabex.workstudio.ui.login.loginActivity;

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
}
