package com.oblezo.android.pico.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.voca.VocaFragment;
import com.oblezo.log.AppLogger;

	/**
	 * Holds either the dial pad or the voca fragment in a container and swaps between them by
	 * state.
	 */
	public class StartFragment extends BaseFragment
	{
	private SearchMode currentState = null;
		
	
	/**
	 * Picks the state from the bundle's "state" extra, falling back to the stored preference, and
	 * swaps the child fragment only when the state changes.
	 */
	@Override
	public final void logBundle(final Bundle startBundle) {
		BaseFragment fragment = null;
		SearchMode requestedState = null;
			
		if ((startBundle != null) && startBundle.getSerializable("state") != null) {		
			requestedState = SearchMode.class.cast(startBundle.getSerializable("state"));
		}
	
		AppLogger.debug("StartFragment", "fragmentState1: " + requestedState);

		if(requestedState == null) {
			requestedState = 	(SearchMode) Prefs.getEnum(PrefTypedKey.START_FRAGMENT_STATE);
		}	

		AppLogger.debug("StartFragment", "fragmentState2: " +requestedState);

			if(currentState != requestedState) { 
			// A null state from both sources makes the switch throw; a state without a case leaves
			// fragment null and fails at fragment.e.
			switch (requestedState) {
				case DIALPAD:
					fragment= new DialPadFragment();
					// The chosen state is persisted, so it becomes the fallback when no bundle
					// state is given.
					Prefs.setEnum(PrefTypedKey.START_FRAGMENT_STATE,SearchMode.DIALPAD);
					break;
	
				case VOCA:
					fragment = new VocaFragment();
					Prefs.setEnum(PrefTypedKey.START_FRAGMENT_STATE, SearchMode.VOCA);
					break;
				}

			fragment.setArguments(startBundle);
	
			getActivity().getSupportFragmentManager().beginTransaction().replace(ViewIds.startFragmentContainer, fragment).disallowAddToBackStack().commitAllowingStateLoss();
			
			currentState = requestedState;
			}
		}

	@Override
	public final Menu inflateMenu(final Menu m) {		
		return m;
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		final View rootView = inflateView(inflater, parent, savedInstanceState, LayoutIds.startFragment);
		// Applies the fragment's own arguments on first creation, as showTab does for a live tab.
		logBundle(getArguments());
		return rootView;
		}
	/**
     * method to handle a key event (if any) in this fragment
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return If you handled the event, return true.  If you want to allow the event to be handled
     * by the next receiver, return false.
     */
	@Override 
	public final boolean handleKey(int keyCode, KeyEvent event) { 
	  return false; 
	} 

	
	/**
     * Method to setup view associated with the fragment
     */
	@Override
	public final void setupViews() {}
	
	/**
     * Called when view show up first time for the fragment 
     */
	@Override
	public final void loadData(){};
	
	/**
	 * Handles a selected menu item
	 *
	 * @param item An {@link MenuItem} representing the selected option
	 * @return Always returns false
	 */
	@Override
	public final boolean onMenuItemSelected(MenuItem item) {return false;};
}
