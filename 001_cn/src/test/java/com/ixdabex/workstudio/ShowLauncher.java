package com.ixdabex.workstudio;

import android.app.Dialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.ixdabex.workstudio.activity.SplashActivity;
import com.ixdabex.workstudio.ui.login.loginActivity;
import stubs.run.ScreenDump;

/**
 * The README's start command: the launcher with the server stand-ins running; prints the splash with its agreement
 * dialog, accepts it and prints the screen the app routes to, saving PNGs under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowLauncher extends AppTestBase {

    @Test
    public void show() throws Exception {
        // This is built directly, not through open, so it is not ended after the test. visible()
        // attaches it so it can be drawn for the dump.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        ScreenDump.dump(splash, new File("target/screen-splash.png"));
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement dialog is expected to be the latest dialog; this fails if the splash
        // showed none.
        ScreenDump.dump("Dialog on the splash", agreement.getWindow().getDecorView(), new File("target/screen-agreement.png"));
        agreement.findViewById(R.id.confirm).performClick();
        loginActivity login = follow(loginActivity.class);
        ScreenDump.dump(login, new File("target/screen-login.png"));
    }
}
