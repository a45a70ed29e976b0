package com.oblezo.android.pico.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.settings.SettingsListController;

/**
 * Settings tab: a list driven by a SettingsListController, plus the logout menu action.
 */
public class SettingsFragment extends BaseFragment
{
	
	/**
	 * Layout to use for fragment
	 */
	public static int _layout = LayoutIds.settingsFragment;
	private View rootView;
	private SettingsListController settingsAdapter;

	public static View createTabView(TabLayout tabLayout) {
		return createTabView(tabLayout, StringIds.settingsTabTitle, DrawableIds.settingsTabIcon);
	}

	/**
	 * Called to have the fragment instantiate its user interface view.
	 *
	 * @return Return the View for the fragment's UI.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the view
		rootView = inflateView(inflater, container, savedInstanceState, _layout);

		// Get list view
		ListView listView = (ListView) rootView.findViewById(ViewIds.settingsList);

		// Create the settings controller for the list view
		settingsAdapter = new SettingsListController(getActivity(), handler, listView);

		return rootView;
	}

	/**
	 * Initialize and inflate the menu into the specified Menu
	 *
	 * @param m The new menu that the options are added to
	 */
	@Override
	public final Menu inflateMenu(Menu m)
	{		
		return m;
	}

	/**
	 * Method to setup view associated with the fragment
	 */
	@Override	
	public final void setupViews()
	{

	}

	/**
	 * Called when view show up first time for the fragment 
	 */
	@Override
	public final void loadData()
	{

	}
	
	/**
	 * Handles the logout option of the menu
	 *
	 * @param item An {@link MenuItem} representing the selected option
	 * @return The result of the default options item handling
	 */
	@Override		
	public final boolean onMenuItemSelected(MenuItem item)
	{

		switch (item.getItemId()) {
		case 113://TO ACTUALY LOG OUT
			
			
			// Without remember-me, the stored customer id is cleared before logout, and logout is
			// told to discard credentials.
			if(!Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)){
				
				Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
			}
			LogoutManager.logout(!Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME));
			break;

	}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public final void onDestroyView() {
		// settingsAdapter registers its listeners when onCreateView makes it, so they go with the view.
		settingsAdapter.unregisterListeners();
		super.onDestroyView();
	}
	
	@Override
	public final boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}
}
