/*
 * Replaces the start fragment with a voice fragment that starts on its own, and saves VOCA as the
 * start state.
 */
package com.oblezo.android.pico.fragments;

import android.os.Bundle;
import android.view.View;

import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.voca.VocaFragment;

final class DialPadVocaListener implements View.OnClickListener {
	final DialPadFragment	fragment;

	DialPadVocaListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The state is saved before the swap, so START_FRAGMENT_STATE names VOCA even if the
		// commit below is lost.
		Prefs.setEnum(PrefTypedKey.START_FRAGMENT_STATE, SearchMode.VOCA);
		VocaFragment vocaFragment = new VocaFragment();
		Bundle bundle = new Bundle();
		// AUTO_START true asks the new fragment to begin at once.
		bundle.putBoolean("AUTO_START", true);
		vocaFragment.setArguments(bundle);
		// The swap is kept off the back stack and may commit after state has been saved, accepting
		// that it can be lost.
		fragment.getActivity().getSupportFragmentManager().beginTransaction()
				.replace(ViewIds.startFragmentContainer, vocaFragment).disallowAddToBackStack().commitAllowingStateLoss();
	}
}
