/*
 * Builds the launcher activity through Robolectric's setup lifecycle and checks that it has a
 * support action bar and has not finished itself.
 */
package com.selrenix.androidskin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The skin app starts from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherActivityOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        // This would be true if any lifecycle step that setup runs had called finish().
        assertFalse(activity.isFinishing());
    }
}
