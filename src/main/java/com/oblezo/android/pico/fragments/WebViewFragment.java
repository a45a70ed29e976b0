package com.oblezo.android.pico.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Web tab: loads a page built from a base URL resource and the stored customer id.
 */
public class WebViewFragment extends BaseFragment 
{
	
	/**
	 * Layout to use for fragment
	 */
	public static int _layout = LayoutIds.webViewFragment;
	private WebView webView;
	private View rootView;
	
	public static View createTabView(TabLayout tabLayout) {
		return createTabView(tabLayout, StringIds.webViewTabTitle, DrawableIds.webViewTabIcon);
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
		rootView = inflater.inflate(_layout, null);
		super.onCreateView(inflater, container, savedInstanceState);

		//Init webview
		webView = (WebView) rootView.findViewById(ViewIds.webView);
		// Scripts are enabled for the loaded page.
		webView.getSettings().setJavaScriptEnabled(true);

		//load webpage
		webView.loadUrl(getString(StringIds.webViewBaseUrl)+Prefs.getString(PrefKey.UPC_CUSTOMER_ID));

		//make webview load pages internally
		webView.setWebViewClient(new WebViewClient());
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
	 * Handles a selected menu item
	 *
	 * @param item An {@link MenuItem} representing the selected option
	 * @return Always returns false 
	 */
	@Override		
	public final boolean onMenuItemSelected(MenuItem item)
	{
		return false;
	}	
	
	@Override 
	public final boolean handleKey(int keyCode, KeyEvent event) { 
	  return false; 
	}
}
