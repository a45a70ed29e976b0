/*
 * Picks a drawer entry and checks that the main screen then shows the settings tab. The drawer's
 * click starts the main screen with an intent, and the test hands that intent to the running
 * activity as a new intent. It then runs pending work before checking the tab.
 */
package com.oblezo.android.pico.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.oblezo.android.pico.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

	@Test
	public void drawerSwitchesTheTab() {
		MainScreen screen = MainScreen.open(StartTabType.DIALPAD);
		assertFalse(screen.activity.isTabActive(StartTabType.SETTINGS));
		ListView drawer = (ListView) screen.fragment(NavigationDrawerFragment.class).getView();
		// Position and id 4; the assertion below shows that this entry leads to SETTINGS.
		drawer.performItemClick(null, 4, 4);
		// the main screen is brought to the front with the chosen tab
		screen.controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		screen.idle();
		assertTrue(screen.activity.isTabActive(StartTabType.SETTINGS));
	}
}
