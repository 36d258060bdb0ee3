package com.ixdabex.workstudio;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.lib.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartProbe {
    @Test
    public void appStarts() {
        assertNotNull(RceApp.getApp());
        assertNotNull(TaskManager.getInstance());
    }
}
