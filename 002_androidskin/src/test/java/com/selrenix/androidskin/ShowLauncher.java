package com.selrenix.androidskin;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.run.ScreenDump;

/** The README's start command: opens the launcher activity, prints its screen and saves a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowLauncher {

    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Native graphics mode makes the dump draw real pixels; the path is relative to the
        // working directory.
        ScreenDump.dump(activity, new File("target/screen-androidskin.png"));
    }
}
