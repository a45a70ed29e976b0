package com.oblezo.android.pico.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.adapters.ConversationAdapter;
import com.oblezo.android.pico.sync.SmsChangeListener;
import com.oblezo.android.pico.sync.SmsTable;

import java.util.List;

/**
 * SMS tab: lists all conversations and listens for SMS table changes while active.
 */
public class SmsFragment extends BaseFragment
{

	/**
	 * Layout to use for fragment
	 */
	public static int _layout = LayoutIds.smsFragment;

	private View rootView;
	ImageView emptyView;

	ConversationAdapter smsAdapter;

	SmsChangeListener smsListener = new SmsDataChangeListener(this);

	public static View createTabView(TabLayout tabLayout)
	{
		return createTabView(tabLayout, StringIds.smsTabTitle, DrawableIds.smsTabIcon);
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
		// The layout is inflated here, and the base call's result is ignored; only rootView is
		// returned.
		super.onCreateView(inflater, container, savedInstanceState);
		// Get list view
		ListView listView = (ListView) rootView.findViewById(ViewIds.smsList);

		// Create the conversation adapter for the list view
		List conversationList = SmsTable.getInstance().getAllSms();
		smsAdapter = new ConversationAdapter(getActivity(), conversationList);
		listView.setAdapter(smsAdapter);

		emptyView = (ImageView) rootView.findViewById(ViewIds.smsEmptyImage);
		if (conversationList.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else
			emptyView.setVisibility(View.GONE);

		Button addMessageBtn = (Button) rootView.findViewById(ViewIds.smsComposeButton);
		addMessageBtn.setOnClickListener(new SmsComposeClickListener(this));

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
	public final void onStart()
	{
		super.onStart();
		// Added here and removed in onStop, paired with the fragment's started state.
		SmsTable.addListener(smsListener);
	}

	@Override
	public final void onStop()
	{
		// smsAdapter is set in onCreateView; these lifecycle calls assume the view was created
		// first.
		smsAdapter.getImageLoader().destroy();
		SmsTable.removeListener(smsListener);
		super.onStop();
	}

	/**
	 * Indicates the underlying view is visible and active
	 */
	@Override
	public final void onResume() {
		smsAdapter.getImageLoader().resume();
		super.onResume();
	}

	/**
	 * Indicates the underlying view is no longer active or visible
	 */
	@Override
	public final void onPause() {
		smsAdapter.getImageLoader().pause();
		super.onPause();
	}
	
	@Override 
	public final boolean handleKey(int keyCode, KeyEvent event) { 
	  return false; 
	}
}
