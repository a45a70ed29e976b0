/*
 * Replaces the start screen fragment with a new dial pad fragment when clicked. Listening stops
 * first, and dial pad mode is saved as the start fragment state.
 */
package com.oblezo.android.pico.voca;

import android.view.View;

import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.fragments.DialPadFragment;
import com.oblezo.android.pico.fragments.SearchMode;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;

final class DialPadButtonListener implements View.OnClickListener {

	final VocaFragment fragment;
	
	DialPadButtonListener(VocaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.stopListening();
		
		// persist this information
		Prefs.setEnum(PrefTypedKey.START_FRAGMENT_STATE, SearchMode.DIALPAD);
		
		// commitAllowingStateLoss lets the switch go through even after the activity has saved its
		// state, at the cost of losing that change on restore.
		fragment.getActivity().getSupportFragmentManager().beginTransaction()
			.replace(ViewIds.startFragmentContainer, new DialPadFragment())
			.disallowAddToBackStack()
			.commitAllowingStateLoss();
	}
}
