/*
 * Side navigation drawer listing five fixed tabs and reporting the picked position to the host
 * activity, which must implement TabSelectionListener. onAttach takes the host as callback,
 * onCreate restores the selected position and whether the drawer was already learned, onCreateView
 * builds the list, and the host must call setUp to bind the DrawerLayout and toolbar. Taps go
 * through selectItem, which records, checks and reports the position and closes the drawer.
 */
package com.oblezo.android.pico.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;

public class NavigationDrawerFragment extends Fragment {

	/**
	 * Read from the default shared preferences in onCreate; while false, setUp opens the drawer on
	 * its own.
	 */
	boolean userLearnedDrawer;

    /**
     * True when onCreate got a saved state, which stops setUp from opening the drawer again after
     * recreation.
     */
    private boolean fromSavedInstanceState;

	TabSelectionListener callbacks;
	ActionBarDrawerToggle drawerToggle;
	
	DrawerLayout drawerLayout;
	View drawerContainer;
	ListView drawerListView;
	int currentPosition = 0;
	
	/**
	 * Each step checks for null because a selection can arrive before setUp or onCreateView, or
	 * after onDetach cleared the callbacks.
	 */
	static void selectItem(NavigationDrawerFragment fragment, int position) {
		fragment.currentPosition = position;
		if (fragment.drawerListView != null) {
			fragment.drawerListView.setItemChecked(position, true);
		}
		if (fragment.drawerLayout != null) {
			fragment.drawerLayout.closeDrawer(fragment.drawerContainer);
		}
		if (fragment.callbacks != null) {
			fragment.callbacks.onTabSelected(position);
		}
	}
	
	/**
	 * Sets the flag in memory only; it is not written to the preferences here.
	 */
	static boolean markDrawerLearned(NavigationDrawerFragment fragment) {
		fragment.userLearnedDrawer = true;
		return true;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		drawerListView = (ListView) inflater.inflate(
				LayoutIds.fragment_navigation_drawer, container, false);
		drawerListView
				.setOnItemClickListener(new NavigationDrawerItemClickListener(this));
		drawerListView.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), LayoutIds.navigation_drawer_item, ViewIds.navigation_drawer_item_text, new String[]{
				"Dialer",
				"Recents",
				"Contacts",
				"XMPP",
				"Settings",
		}));
		// Restores the checked row from currentPosition, which onCreate may have read from saved
		// state.
		drawerListView.setItemChecked(currentPosition, true);
		return drawerListView;
	}

    public final void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(DrawableIds.drawer_shadow, GravityCompat.START);

        drawerToggle = new NavigationDrawerToggle(this, getActivity(), this.drawerLayout,
                toolbar,
                StringIds.navigation_drawer_open, StringIds.navigation_drawer_close);

		// Holds the drawer-enabled resource flag; when false the drawer is locked closed and its
		// indicator hidden.
		boolean firstRun = PicoUtils.getFlagResource(StringIds.flag_navigation_drawer_enabled);
		if ( !firstRun ) {
        	drawerToggle.setDrawerIndicatorEnabled(false);
        	this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		
        if (userLearnedDrawer == false && fromSavedInstanceState == false && firstRun) {
            this.drawerLayout.openDrawer(drawerContainer);
        }

        // Defers work to the drawer layout's message queue, after the current layout pass.
        this.drawerLayout.post(new NavigationDrawerDeferredRunnable(this));

        this.drawerLayout.addDrawerListener(drawerToggle);
    }

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast on attach if the host does not implement the callback interface.
			callbacks = (TabSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		userLearnedDrawer = preferences.getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			this.fromSavedInstanceState = true;
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// Cleared so selectItem never reports to a detached activity.
		callbacks = null;
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", currentPosition);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// adjust the action bar while the drawer is open
        boolean drawerIsOpen = drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer);
        if (drawerLayout != null && drawerIsOpen) {
			final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the drawer indicator; other items go to the default
		// handling. setUp must have run, or drawerToggle is null here and in
		// onConfigurationChanged.
		return drawerToggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
	}

}
