/*
 * Drawer toggle that records the first drawer opening and refreshes the options menu whenever the
 * drawer opens or closes. Both callbacks call the superclass first and act only while the fragment
 * is added, since they need its activity.
 */
package com.oblezo.android.pico.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class NavigationDrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerFragment	fragment;

	NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity,
			DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		// Binds the toggle to the drawer layout and toolbar, with string resources for the open
		// and close descriptions.
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		// getActivity is used below, so nothing runs while the fragment is detached.
		if (fragment.isAdded()) {
			// mark the drawer as learned the first time it is opened
			if (!fragment.userLearnedDrawer) {
				// The flag is set before persisting, so later openings skip the preference write.
				fragment.userLearnedDrawer = true;
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(fragment.getActivity()).edit();
				// persist the learned state
				editor.putBoolean("navigation_drawer_learned", true).apply();
			}
			// The menu is rebuilt on every open or close while the fragment is added, including
			// after the first opening.
			fragment.getActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);

		if (fragment.isAdded()) {
			fragment.getActivity().supportInvalidateOptionsMenu();
		}
	}

}
