/*
 * Checks that a first launch with no city chosen starts HomeActivity, which finishes at once and
 * hands over to SelectionActivity.
 */
package com.galrarel.epapers;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherWithNoCityChosenLeadsToSelection() throws Exception {
        Activity home = App.launch();

        assertTrue(home instanceof HomeActivity);
        assertTrue(home.isFinishing());
        App.follow(home, SelectionActivity.class);
    }
}
