package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import cn.rongcloud.rce.lib.CacheTask;
import com.ixdabex.workstudio.AppTestBase;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/** Account and password on the login screen lead to the home screen, signed in to the IM client. */
public class SignInTest extends AppTestBase {

    @Test
    public void accountAndPasswordOpenHome() {
        HomeActivity home = signIn(USER, PASSWORD);
        assertNotNull(home);
        // The IM connection comes up after home opens, so it is awaited before the cached user id
        // is read.
        waitImConnected();
        assertEquals("u001", CacheTask.getInstance().getUserId());
    }
}
