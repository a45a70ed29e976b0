package com.oblezo.android.pico.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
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

/**
 * Drawer list of five fixed tabs. The selection is reported to the hosting activity, which must
 * implement TabSelectionListener.
 */
public class NavigationDrawerFragment extends Fragment {

	boolean userLearnedDrawer;

    private boolean fromSavedInstanceState;

	TabSelectionListener callbacks;
	ActionBarDrawerToggle drawerToggle;
	
	DrawerLayout drawerLayout;
	View drawerContainer;
	ListView drawerListView;
	int currentPosition = 0;
	
	/**
	 * The item is checked and the drawer closed before the callback, so the tab switch happens
	 * with the drawer already closing. Each step is skipped if its target is null.
	 */
	static void selectItem(NavigationDrawerFragment fragment, int position) {
		fragment.currentPosition = position;
		if (fragment.drawerListView != null) {
			fragment.drawerListView.setItemChecked(position, true);
		}
		if (fragment.drawerLayout != null) {
			fragment.drawerLayout.f(fragment.drawerContainer);
		}
		if (fragment.callbacks != null) {
			fragment.callbacks.onTabSelected(position);
		}
	}
	
	static boolean markDrawerLearned(NavigationDrawerFragment fragment) {
		fragment.userLearnedDrawer = true;
		return true;
	}
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		drawerListView = (ListView) inflater.inflate(
				LayoutIds.fragment_navigation_drawer, container, false);
		drawerListView
				.setOnItemClickListener(new NavigationDrawerItemClickListener(this));
		drawerListView.setAdapter(new ArrayAdapter<String>(l().getApplicationContext(), LayoutIds.navigation_drawer_item, ViewIds.navigation_drawer_item_text, new String[]{
				"Dialer",
				"Recents",
				"Contacts",
				"XMPP",
				"Settings",
		}));
		// currentPosition may come from saved state, because onCreate runs before the view is
		// built.
		drawerListView.setItemChecked(currentPosition, true);
		return drawerListView;
	}

    public final void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar1) {
        drawerContainer = l().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.a(DrawableIds.drawer_shadow);

        drawerToggle = new NavigationDrawerToggle(this, l(), this.drawerLayout,
                toolbar1,
                StringIds.navigation_drawer_open, StringIds.navigation_drawer_close);

		// This flag acts as the drawer-enabled switch. When it is false, the toggle indicator is
		// disabled and the layout is locked.
		boolean firstRun = PicoUtils.getFlagResource(StringIds.flag_navigation_drawer_enabled);
		if ( !firstRun ) {
        	drawerToggle.c();
        	this.drawerLayout.a();
		}
		
        // The drawer auto-opens only on a fresh start for a user who has not yet learned the
        // drawer, and only when enabled.
        if (userLearnedDrawer == false && fromSavedInstanceState == false && firstRun) {
            this.drawerLayout.e(drawerContainer);
        }

        // Posted so the toggle syncs after the layout has run.
        this.drawerLayout.post(new NavigationDrawerDeferredRunnable(this));

        this.drawerLayout.a(drawerToggle);
    }

	@Override
	public final void a(Activity activity) {
		super.a(activity);
		try {
			// The cast fails fast on attach, so selectItem can rely on callbacks unless detached.
			// Detach sets it to null.
			callbacks = (TabSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(l());
		// The preference key is shared with whatever marks the drawer as learned.
		userLearnedDrawer = preferences.getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			this.fromSavedInstanceState = true;
		}
	}

	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		this.t();
	}

	@Override
	public final void d() {
		super.d();
		callbacks = null;
	}

	@Override
	public final void d(final Bundle outState) {
		super.d(outState);
        // Saves the selection so onCreate restores it, which also stops the drawer from
        // auto-opening again.
        outState.putInt("selected_navigation_drawer_position", currentPosition);
	}

	@Override
	public final void a(Menu menu, MenuInflater inflater) {
		// adjust the action bar while the drawer is open
        boolean drawerIsOpen = drawerLayout != null && DrawerLayout.g(drawerContainer);
        if (drawerLayout != null && drawerIsOpen) {
			final ActionBar actionBar = ((AppCompatActivity) l()).d();
			actionBar.c(true);
			actionBar.b();
		}
		super.a(menu, inflater);
	}

	@Override
	public final boolean a(MenuItem item) {
		return drawerToggle.a(item) ? true : super.a(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        drawerToggle.b();
	}

}
